/*
 * Stand-in for ChaosLeung's PinView (com.chaos.view:pinview, not served by any registry): the OTP
 * entry box of OTPActivity. Here it is a plain single-line text field; the screen reads the typed
 * code with getText(). The boxed per-digit drawing of the library is left out.
 */
package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class PinView extends AppCompatEditText {

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
