package com.dalvanex.upisdk.listeners;

import com.dalvanex.upisdk.model.OrderUpiResponse;
import com.dalvanex.upisdk.model.TransactionRes;

/**
 * What the host hears from UpiOrderHelper: the order was created (the UPI app opens next), a step
 * failed, or the server's answer to the reported payment.
 */
public interface UpiResultListener {
    void onOrderCreated(OrderUpiResponse response);

    void onError(String message);

    void onTransactionResult(TransactionRes response);
}
