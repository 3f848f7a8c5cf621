/*
 * Builds and shows a custom alert dialog from settings collected on a chained Builder. Each setter
 * stores one value and returns the builder. show() picks a window theme from the animation,
 * inflates the fancyalertdialog layout, applies only the values that were set, wires up the
 * buttons and displays the dialog. It then returns a FancyAlertDialog whose constructor copies the
 * builder values through the Builder's static getters. That returned object keeps no reference to
 * the Dialog, so it cannot dismiss it.
 */
package com.midadex.fancydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.midadex.R;

public class FancyAlertDialog {
    public String title, message, positiveText, negativeText;
    public int positiveColor, negativeColor, backgroundColor;
    public boolean cancelable;
    public OnDialogButtonListener positiveListener, negativeListener;
    public Drawable icon;
    public Context context;
    public DialogAnimation animation;
    public IconVisibility iconVisibility;

    /**
     * Copies the builder's fields one by one, so later changes to the builder do not affect this
     * object.
     */
    public FancyAlertDialog(Builder builder) {
        this.title = Builder.getTitle(builder);
        this.message = Builder.getMessage(builder);
        this.context = Builder.getContext(builder);
        this.icon = Builder.getIcon(builder);
        this.animation = Builder.getAnimation(builder);
        this.iconVisibility = Builder.getIconVisibility(builder);
        this.positiveListener = Builder.getPositiveListener(builder);
        this.negativeListener = Builder.getNegativeListener(builder);
        this.positiveText = Builder.getPositiveText(builder);
        this.negativeText = Builder.getNegativeText(builder);
        this.positiveColor = Builder.getPositiveColor(builder);
        this.negativeColor = Builder.getNegativeColor(builder);
        this.backgroundColor = Builder.getBackgroundColor(builder);
        this.cancelable = Builder.isCancelable(builder);

    }

    /**
     * Unset fields keep Java defaults: null texts, listeners, icon and animation, 0 colors, and
     * cancelable false. show() treats null texts and 0 colors as keeping the layout's own values,
     * and cancelable false means the back key does not close the dialog.
     */
    public static class Builder {
        public String title, message;
        public int positiveColor, negativeColor, backgroundColor;
        public boolean cancelable;
        public Context context;
        public Drawable icon;
        public DialogAnimation animation;
        public IconVisibility iconVisibility;
        public OnDialogButtonListener positiveListener, negativeListener;
        public String positiveText, negativeText;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * These static getters take the builder as an argument and serve the FancyAlertDialog
         * constructor and the click handlers in show().
         */
        public static String getTitle(Builder b) {
            return b.title;
        }

        public static String getMessage(Builder b) {
            return b.message;
        }

        public static int getPositiveColor(Builder b) {
            return b.positiveColor;
        }

        public static int getNegativeColor(Builder b) {
            return b.negativeColor;
        }

        public static int getBackgroundColor(Builder b) {
            return b.backgroundColor;
        }

        public static boolean isCancelable(Builder b) {
            return b.cancelable;
        }


        public static Context getContext(Builder b) {
            return b.context;
        }

        public static Drawable getIcon(Builder b) {
            return b.icon;
        }

        public static DialogAnimation getAnimation(Builder b) {
            return b.animation;
        }

        public static IconVisibility getIconVisibility(Builder b) {
            return b.iconVisibility;
        }

        public static OnDialogButtonListener getPositiveListener(Builder b) {
            return b.positiveListener;
        }

        public static OnDialogButtonListener getNegativeListener(Builder b) {
            return b.negativeListener;
        }

        public static String getPositiveText(Builder b) {
            return b.positiveText;
        }

        public static String getNegativeText(Builder b) {
            return b.negativeText;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        /**
         * The icon and its visibility are set together; passing Gone keeps the drawable but hides
         * the view.
         */
        public Builder setIcon(Drawable icon, IconVisibility iconVisibility) {
            this.icon = icon;
            this.iconVisibility = iconVisibility;
            return this;
        }

        public Builder setNegativeListener(OnDialogButtonListener negativeListener) {
            this.negativeListener = negativeListener;
            return this;
        }

        public Builder setPositiveListener(OnDialogButtonListener positiveListener) {
            this.positiveListener = positiveListener;
            return this;
        }

        /**
         * Defaults to false when never called, so back presses do not close the dialog.
         */
        public Builder setCancelable(boolean cancel) {
            this.cancelable = cancel;
            return this;
        }

        public Builder setAnimation(DialogAnimation animation) {
            this.animation = animation;
            return this;
        }

        /**
         * show() ignores a value of 0, so fully transparent black (0) cannot be set this way and
         * the layout color stays.
         */
        public Builder setBackgroundColor(int color) {
            this.backgroundColor = color;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setNegativeColor(int color) {
            this.negativeColor = color;
            return this;
        }

        public Builder setNegativeText(String text) {
            this.negativeText = text;
            return this;
        }

        public Builder setPositiveColor(int color) {
            this.positiveColor = color;
            return this;
        }

        public Builder setPositiveText(String text) {
            this.positiveText = text;
            return this;
        }

        public FancyAlertDialog show() {

            Dialog dialog = null;

            // A null animation, the default, opens a Dialog with the context's default theme; each
            // named animation maps to its own style resource.
            if (animation == DialogAnimation.POP) {
                dialog = new Dialog(context, R.style.PopTheme);
            } else if (animation == DialogAnimation.SIDE) {
                dialog = new Dialog(context, R.style.SideTheme);
            } else if (animation == DialogAnimation.SLIDE) {
                dialog = new Dialog(context, R.style.SlideTheme);
            } else {
                dialog = new Dialog(context);
            }


            // Android requires requestWindowFeature before setContentView, so the title feature is
            // removed first.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            // Clears the window background so that only the layout's own background view is drawn.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setCancelable(cancelable);
            dialog.setContentView(R.layout.fancyalertdialog);


            View v = dialog.findViewById(R.id.background);

            TextView titleText = dialog.findViewById(R.id.title);
            TextView messageText = dialog.findViewById(R.id.message);
            ImageView imageView = dialog.findViewById(R.id.icon);
            Button negativeBtn = dialog.findViewById(R.id.negativeBtn);
            Button positiveBtn = dialog.findViewById(R.id.positiveBtn);

            // Text is parsed as HTML, so markup such as bold tags is rendered and a literal
            // less-than sign must be escaped.
            if (title != null) {
                titleText.setText(Html.fromHtml(title));
            }
            if (message != null) {
                messageText.setText(Html.fromHtml(message));
            }

            if (positiveText != null) {
                positiveBtn.setText(positiveText);
            }

            // The button background from the layout must be a GradientDrawable for this cast; only
            // a nonzero color recolors it, so passing 0 keeps the layout color.
            if (positiveColor != 0) {
                GradientDrawable positiveButton = (GradientDrawable) positiveBtn.getBackground();
                positiveButton.setColor(positiveColor);
            }

            if (negativeColor != 0) {
                GradientDrawable negativeButton = (GradientDrawable) negativeBtn.getBackground();
                negativeButton.setColor(negativeColor);
            }

            if (negativeText != null) {
                negativeBtn.setText(negativeText);
            }

            // The drawable is set even when it is null. The view is shown only for
            // IconVisibility.Visible, so an icon given with a null visibility stays hidden.
            imageView.setImageDrawable(icon);

            if (iconVisibility == IconVisibility.Visible) {
                imageView.setVisibility(View.VISIBLE);
            } else {
                imageView.setVisibility(View.GONE);
            }

            if (backgroundColor != 0) {
                v.setBackgroundColor(backgroundColor);
            }

            // The handler reads the listener from the builder at click time, so a listener set on
            // the builder after show() is the one that runs, and the dialog closes after it
            // returns.
            if (positiveListener != null) {
                final Dialog finalDialog = dialog;
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Builder.getPositiveListener(Builder.this).onButtonClick();
                        finalDialog.dismiss();
                    }
                });
            } else {
                // Without a listener, the positive button still closes the dialog.
                final Dialog finalDialog1 = dialog;
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finalDialog1.dismiss();
                    }
                });
            }

            // The negative button is made visible only here; without a listener, its visibility
            // and click behaviour come from the layout.
            if (negativeListener != null) {
                negativeBtn.setVisibility(View.VISIBLE);
                final Dialog finalDialog = dialog;
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Builder.getNegativeListener(Builder.this).onButtonClick();
                        finalDialog.dismiss();
                    }
                });
            }

            dialog.show();

            return new FancyAlertDialog(this);
        }
    }
}
