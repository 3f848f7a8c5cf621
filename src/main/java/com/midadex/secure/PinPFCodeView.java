/*
 * Row of CheckBox dots that mirrors a PIN being typed: code holds the entered characters, and box
 * i is toggled as character i is added or removed, so the first code.length() boxes stay checked.
 * rebuildBoxes recreates codeLength boxes and empties code, so setCodeLength also discards any
 * input. append stops at codeLength and fires onCodeComplete when the code reaches that length.
 */
package com.midadex.secure;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.midadex.R;

import java.util.ArrayList;
import java.util.List;

public class PinPFCodeView extends LinearLayout {

    public interface OnCodeChangeListener {
        void onCodeChanged(String code);

        void onCodeComplete(String code);
    }

    public List<CheckBox> boxes = new ArrayList<>();
    public String code = "";
    public int codeLength = 4; // default size
    public OnCodeChangeListener listener;

    public PinPFCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Listeners get the code as it was before clearing, and then all boxes are unchecked.
     */
    public void clear() {
        if (listener != null) {
            listener.onCodeChanged(code);
        }

        code = "";
        for (CheckBox box : boxes) {
            box.setChecked(false);
        }
    }

    /**
     * Reports the code before deletion, then removes the last character and unchecks its box; "12"
     * becomes "1", box 1 toggles off, and 1 is returned.
     */
    public int deleteLast() {
        if (listener != null) {
            listener.onCodeChanged(code);
        }
        if (code.length() == 0) {
            return code.length();
        }
        code = code.substring(0, code.length() - 1);
        boxes.get(code.length()).toggle();
        return code.length();
    }

    public final void init() {
        inflate(getContext(), R.layout.view_code_pin_lockscreen, this);
        rebuildBoxes();
    }

    /**
     * With codeLength 4 and code "123", appending "4" checks box 3, fires onCodeComplete("1234")
     * and returns 4; any later append returns 4 unchanged.
     */
    public int append(String text) {
        if (code.length() == codeLength) {
            return code.length();
        }
        boxes.get(code.length()).toggle();
        code += text;
        if (code.length() == codeLength) {
            if (listener != null) {
                listener.onCodeComplete(code);
            }
        }

        return code.length();
    }

    public final void rebuildBoxes() {
        removeAllViews();
        boxes.clear();
        code = "";

        for (int i = 0; i < codeLength; i++) {
            // Inflated without a parent, so its margins come only from the params set here.
            CheckBox checkBox = (CheckBox) ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_pin_code_checkbox, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int marginSize = getResources().getDimensionPixelSize(R.dimen.code_fp_margin);
            params.setMargins(marginSize, marginSize, marginSize, marginSize);
            checkBox.setLayoutParams(params);
            checkBox.setChecked(false);
            addView(checkBox);
            boxes.add(checkBox);
        }
        if (listener != null) {
            listener.onCodeChanged("");
        }
    }

    public void setCodeLength(int length) {
        this.codeLength = length;
        rebuildBoxes();
    }

    public String getCode() {
        return code;
    }

    public int getInputCodeLength() {
        return code.length();
    }

    public void setListener(OnCodeChangeListener listener) {
        this.listener = listener;
    }
}
