/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk), a payment gateway that is not
 * served and cannot run here. startPaymentTransaction takes no money: it answers that the user
 * cancelled, unless a test has called setPaidForTest(true) for the next payment, which is then
 * answered as a successful transaction.
 */
package com.paytm.pgsdk;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Map;

public class PaytmPGService {

    private static final PaytmPGService PRODUCTION = new PaytmPGService();
    private static boolean paidForTest = false;

    private PaytmOrder order;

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

    /**
     * Answers on the main thread after this call returns, as the payment page would: with a test's
     * setPaidForTest(true), onTransactionResponse with STATUS TXN_SUCCESS; else onTransactionCancel
     * with STATUS TXN_FAILURE. Both bundles carry the order's ORDERID and TXNAMOUNT.
     */
    public synchronized void startPaymentTransaction(Context inCtxt, boolean inHideHeader,
                                                     boolean inSendAllChecksumResponseParamsToPG,
                                                     PaytmPaymentTransactionCallback inCallback) {
        final boolean paid = paidForTest;
        paidForTest = false;
        Map<String, String> params = order != null ? order.getParams() : null;
        final Bundle response = new Bundle();
        response.putString("ORDERID", params != null ? params.get("ORDER_ID") : null);
        response.putString("TXNAMOUNT", params != null ? params.get("TXN_AMOUNT") : null);
        response.putString("STATUS", paid ? "TXN_SUCCESS" : "TXN_FAILURE");
        response.putString("RESPMSG", paid ? "Txn Success" : "User has not completed transaction.");
        new Handler(Looper.getMainLooper()).post(() -> {
            if (paid) {
                inCallback.onTransactionResponse(response);
            } else {
                inCallback.onTransactionCancel("Transaction cancelled by user", response);
            }
        });
    }
}
