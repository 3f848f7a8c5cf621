/*
 * Callback delivering status and message strings with a TransactionResult.
 */
package com.midadex.listener;

import com.midadex.model.TransactionResult;

public interface OnTransactionResultListener {

    void onTransactionResult(String status, String message, TransactionResult payeeDetails);
}
