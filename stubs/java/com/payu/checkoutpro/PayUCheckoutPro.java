/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. open() takes no money: it answers that the user cancelled, unless a test has called
 * setPaidForTest(true) for the next payment, which is then answered as paid. As PayU does, a paid
 * payment is first posted to the merchant's success URL (surl: key, txnid, amount, status,
 * mihpayid, productinfo, firstname, email) and only then reported to the app.
 */
package com.payu.checkoutpro;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.payu.base.models.PayUPaymentParams;
import com.payu.checkoutpro.models.PayUCheckoutProConfig;
import com.payu.ui.model.listeners.PayUCheckoutProListener;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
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
        new Thread(() -> {
            if (paid) postToMerchant(params);
            new Handler(Looper.getMainLooper()).post(() -> answer(paid, params, listener));
        }).start();
    }

    private static void postToMerchant(PayUPaymentParams params) {
        try {
            String[][] fields = {{"key", params.getKey()}, {"txnid", params.getTransactionId()}, {"amount", params.getAmount()},
                    {"status", "success"}, {"mihpayid", "PAYU" + System.currentTimeMillis()}, {"productinfo", params.getProductInfo()},
                    {"firstname", params.getFirstName()}, {"email", params.getEmail()}};
            StringBuilder form = new StringBuilder();
            for (String[] f : fields) {
                form.append(form.length() > 0 ? "&" : "").append(f[0]).append('=')
                        .append(URLEncoder.encode(f[1] == null ? "" : f[1], "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(params.getSurl()).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            c.getResponseCode();
            c.disconnect();
        } catch (Exception e) {
            // the merchant's page could not be reached; the app still hears of the payment
        }
    }

    private static void answer(boolean paid, PayUPaymentParams params, PayUCheckoutProListener listener) {
        if (paid) {
            HashMap<String, Object> response = new HashMap<>();
            response.put("payuResponse", "{\"status\":\"success\",\"txnid\":\"" + params.getTransactionId()
                    + "\",\"amount\":\"" + params.getAmount() + "\"}");
            response.put("merchantResponse", "");
            listener.onPaymentSuccess(response);
        } else {
            listener.onPaymentCancel(false);
        }
    }
}
