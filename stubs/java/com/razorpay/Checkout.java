/*
 * Stand-in for Razorpay Checkout (com.razorpay:checkout, not served here). It never takes money:
 * open() answers the opening activity's PaymentResultWithDataListener with PAYMENT_CANCELED,
 * "Payment cancelled", unless a test has called setPaidForTest; only then does the next open()
 * answer onPaymentSuccess with the test's payment id, the order id of the options and the
 * signature Razorpay gives a payment (hex HMAC-SHA256 of "order_id|payment_id" under the
 * merchant's key secret). The answer is posted to the main thread, as the real checkout answers
 * after its own screen closes.
 */
package com.razorpay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Checkout {

    public static final int PAYMENT_CANCELED = 0;

    private static String testPaymentId = null;
    private static String testKeySecret = null;

    /** For tests only: the next open() is paid with paymentId, signed with the merchant's keySecret. */
    public static void setPaidForTest(String paymentId, String keySecret) {
        testPaymentId = paymentId;
        testKeySecret = keySecret;
    }

    public static void preload(Context context) {
    }

    public void setKeyID(String keyId) {
    }

    public void open(final Activity activity, JSONObject options) {
        final String orderId = options != null ? options.optString("order_id", null) : null;
        if (!(activity instanceof PaymentResultWithDataListener)) {
            return;
        }
        final PaymentResultWithDataListener listener = (PaymentResultWithDataListener) activity;
        final boolean paid = testKeySecret != null;
        final String paymentId = testPaymentId;
        final String signature = paid ? sign(orderId + "|" + paymentId, testKeySecret) : null;
        testPaymentId = null;
        testKeySecret = null;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    listener.onPaymentSuccess(paymentId, new PaymentData(paymentId, orderId, signature));
                } else {
                    listener.onPaymentError(PAYMENT_CANCELED, "Payment cancelled", new PaymentData(null, orderId, null));
                }
            }
        });
    }

    private static String sign(String text, String secret) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(secret.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            StringBuilder hex = new StringBuilder();
            for (byte b : mac.doFinal(text.getBytes(StandardCharsets.UTF_8))) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
