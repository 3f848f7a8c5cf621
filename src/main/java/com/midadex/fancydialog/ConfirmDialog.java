/*
 * Builder collects the icon, texts, colours, cancel setting and listeners. build() then inflates
 * R.layout.confirm_dialog into a title-less Dialog with a transparent window background, binds
 * each view and wires both buttons. It wraps the result in a ConfirmDialog, whose show() displays
 * it. Nothing appears until show() is called, and the Dialog stays exposed so callers and
 * listeners can close it.
 */
package com.midadex.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.midadex.R;

/**
 * Confirmation dialog of the payment screens: operator icon, a title (the amount or a status), a
 * subtitle, a message and two buttons whose listeners receive the dialog. Colours are colour
 * resource ids; a null negative text hides the negative button.
 */
public class ConfirmDialog {

    /**
     * Receives the clicked view and the built dialog. Once a listener is set, the button no longer
     * dismisses the dialog itself, so the listener must call dismiss if the dialog should close.
     */
    public interface OnNegativeClickListener {
        void onClick(View view, Dialog dialog);
    }

    public interface OnPositiveClickListener {
        void onClick(View view, Dialog dialog);
    }

    /**
     * The same instance is passed to both button listeners.
     */
    public final Dialog dialog;

    public ConfirmDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Returns the shown dialog so the caller can keep it and dismiss it later.
     */
    public Dialog show() {
        dialog.show();
        return dialog;
    }

    public static class Builder {
        public Context context;
        public Drawable icon;
        /**
         * Defaults to true, so the back key cancels the dialog unless setCancelable(false) is
         * called.
         */
        public boolean cancelable = true;
        public String title, subtitle, message, negativeText, positiveText;
        /**
         * These hold colour resource ids, not colour values. The default 0 keeps the layout's own
         * colour, because build() resolves only non-zero ids through ContextCompat.getColor.
         */
        public int titleColor, subtitleColor, messageColor, negativeColor, positiveColor;
        public OnNegativeClickListener negativeListener;
        public OnPositiveClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setIcon(Drawable icon) { this.icon = icon; return this; }

        public Builder setCancelable(boolean cancelable) { this.cancelable = cancelable; return this; }

        public Builder setTitle(String title) { this.title = title; return this; }

        public Builder setTitleColor(int color) { this.titleColor = color; return this; }

        public Builder setSubtitle(String subtitle) { this.subtitle = subtitle; return this; }

        public Builder setSubtitleColor(int color) { this.subtitleColor = color; return this; }

        public Builder setMessage(String message) { this.message = message; return this; }

        public Builder setMessageColor(int color) { this.messageColor = color; return this; }

        public Builder setNegativeButtonColor(int color) { this.negativeColor = color; return this; }

        public Builder setNegativeButtonText(String text) { this.negativeText = text; return this; }

        public Builder setOnNegativeClickListener(OnNegativeClickListener l) { this.negativeListener = l; return this; }

        public Builder setPositiveButtonText(String text) { this.positiveText = text; return this; }

        public Builder setPositiveButtonColor(int color) { this.positiveColor = color; return this; }

        public Builder setOnPositiveClickListener(OnPositiveClickListener l) { this.positiveListener = l; return this; }

        public ConfirmDialog build() {
            // requestWindowFeature must run before setContentView, or Android throws. The
            // transparent background lets the layout's own shape show through.
            final Dialog dialog = new Dialog(context);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.confirm_dialog);

            ImageView iconView = dialog.findViewById(R.id.confirm_icon);
            TextView titleView = dialog.findViewById(R.id.confirm_title);
            TextView subtitleView = dialog.findViewById(R.id.confirm_subtitle);
            TextView messageView = dialog.findViewById(R.id.confirm_message);
            Button negativeBtn = dialog.findViewById(R.id.confirm_negative);
            Button positiveBtn = dialog.findViewById(R.id.confirm_positive);

            // A null title, subtitle or message leaves that TextView empty, and a null icon leaves
            // the image empty.
            iconView.setImageDrawable(icon);
            titleView.setText(title);
            subtitleView.setText(subtitle);
            messageView.setText(message);
            if (titleColor != 0) titleView.setTextColor(ContextCompat.getColor(context, titleColor));
            if (subtitleColor != 0) subtitleView.setTextColor(ContextCompat.getColor(context, subtitleColor));
            if (messageColor != 0) messageView.setTextColor(ContextCompat.getColor(context, messageColor));

            // The negative colour is applied only when that button is shown. The positive button
            // always stays visible, and it keeps the layout's text when positiveText is null.
            if (negativeText == null) {
                negativeBtn.setVisibility(View.GONE);
            } else {
                negativeBtn.setText(negativeText);
                if (negativeColor != 0) negativeBtn.setBackgroundColor(ContextCompat.getColor(context, negativeColor));
            }
            if (positiveText != null) positiveBtn.setText(positiveText);
            if (positiveColor != 0) positiveBtn.setBackgroundColor(ContextCompat.getColor(context, positiveColor));

            // The listener field is read when the button is clicked, not when build() runs. A
            // listener set on this Builder after build() still takes effect for the dialog already
            // built.
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (negativeListener != null) negativeListener.onClick(v, dialog);
                    else dialog.dismiss();
                }
            });
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (positiveListener != null) positiveListener.onClick(v, dialog);
                    else dialog.dismiss();
                }
            });
            // Each call creates a new Dialog, so one Builder can produce several separate dialogs.
            return new ConfirmDialog(dialog);
        }
    }
}
