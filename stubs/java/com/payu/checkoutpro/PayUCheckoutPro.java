/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. open() takes no money: it answers that the user cancelled, unless a test has called
 * setPaidForTest(true) for the next payment, which is then answered as paid.
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.util.HashMap;

public final class PayUCheckoutPro {

    private static boolean paidForTest = false;

    private PayUCheckoutPro() {
    }

    /**
     * For tests only: makes the next open() report the payment as made. Applies to one payment.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProListener listener) {
        open(activity, params, null, listener);
    }

    /**
     * Answers on the main thread after this call returns, as the real checkout screen would:
     * onPaymentSuccess with {payuResponse, merchantResponse} when a test set it paid, else
     * onPaymentCancel(false).
     */
    public static void open(Activity activity, PayUPaymentParams params, PayUCheckoutProConfig config,
                            PayUCheckoutProListener listener) {
        final boolean paid = paidForTest;
        paidForTest = false;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                HashMap<String, Object> response = new HashMap<>();
                response.put("payuResponse", "{\"status\":\"success\",\"txnid\":\"" + params.getTransactionId()
                        + "\",\"amount\":\"" + params.getAmount() + "\"}");
                response.put("merchantResponse", "");
                listener.onPaymentSuccess(response);
            } else {
                listener.onPaymentCancel(false);
            }
        });
    }
}
