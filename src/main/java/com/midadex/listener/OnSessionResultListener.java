/*
 * Callback delivering a SessionManager and a TransactionResult together with status and message
 * strings.
 */
package com.midadex.listener;

import com.midadex.appsession.SessionManager;
import com.midadex.model.TransactionResult;

public interface OnSessionResultListener {
    void onSessionResult(SessionManager session, TransactionResult payeeDetails, String status, String message);
}
