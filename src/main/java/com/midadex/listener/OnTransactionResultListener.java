package com.midadex.listener;

import com.midadex.model.PayeeDetails;

/**
 * Callback for a transaction outcome along with its payee details.
 */
public interface OnTransactionResultListener {

    void onTransactionResult(String status, String message, PayeeDetails payeeDetails);
}
