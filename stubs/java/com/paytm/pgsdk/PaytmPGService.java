/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk), a payment gateway that is not
 * served and cannot run here. startPaymentTransaction opens the SDK's payment page screen
 * (PaytmPGActivity), where the project's EasyPay page clients watch the pages. It takes no money:
 * the user leaves the page and the app hears onTransactionCancel (STATUS TXN_FAILURE), unless a
 * test has called setPaidForTest(true) for the next payment; then the page posts the payment to
 * the order's CALLBACK_URL, as Paytm does, and the app hears onTransactionResponse with what the
 * merchant's callback page answered (STATUS TXN_SUCCESS). Both bundles carry ORDERID and TXNAMOUNT.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class PaytmPGService {

    private static final PaytmPGService PRODUCTION = new PaytmPGService();
    private static boolean paidForTest = false;

    private PaytmOrder order;
    private PaytmPaymentTransactionCallback callback;
    boolean paid;

    public static synchronized PaytmPGService getProductionService() {
        return PRODUCTION;
    }

    /**
     * For tests only: makes the next startPaymentTransaction report the payment as made. Applies to
     * one payment.
     */
    public static void setPaidForTest(boolean paid) {
        paidForTest = paid;
    }

    public synchronized void initialize(PaytmOrder inOrder, PaytmClientCertificate inCertificate) {
        order = inOrder;
        SdkHolder.getInstance().config = inOrder;
    }

    public synchronized void startPaymentTransaction(Context inCtxt, boolean inHideHeader,
                                                     boolean inSendAllChecksumResponseParamsToPG,
                                                     PaytmPaymentTransactionCallback inCallback) {
        paid = paidForTest;
        paidForTest = false;
        callback = inCallback;
        Intent page = new Intent(inCtxt, PaytmPGActivity.class);
        if (!(inCtxt instanceof android.app.Activity)) page.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        inCtxt.startActivity(page);
    }

    Map<String, String> params() {
        return order != null ? order.getParams() : null;
    }

    /** The page screen closed without a payment. */
    void cancelled() {
        Map<String, String> params = params();
        Bundle response = new Bundle();
        response.putString("ORDERID", params != null ? params.get("ORDER_ID") : null);
        response.putString("TXNAMOUNT", params != null ? params.get("TXN_AMOUNT") : null);
        response.putString("STATUS", "TXN_FAILURE");
        response.putString("RESPMSG", "User has not completed transaction.");
        if (callback != null) callback.onTransactionCancel("Transaction cancelled by user", response);
    }

    /** The merchant's callback page handed its response (JSON of the transaction's fields). */
    void responded(String json) {
        Bundle response = new Bundle();
        try {
            JSONObject o = new JSONObject(json);
            for (Iterator<String> keys = o.keys(); keys.hasNext(); ) {
                String k = keys.next();
                response.putString(k, o.getString(k));
            }
        } catch (Exception e) {
            if (callback != null) callback.someUIErrorOccurred("Unreadable payment response");
            return;
        }
        if (callback != null) callback.onTransactionResponse(response);
    }
}
