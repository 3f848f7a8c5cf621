package com.midadex.listener;

import com.midadex.model.TransactionHistoryEntry;

/**
 * Callback handing over a single TransactionHistoryEntry.
 */
public interface OnModelListener {
    void onModel(TransactionHistoryEntry complaintItem);
}
