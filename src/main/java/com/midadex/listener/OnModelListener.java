package com.midadex.listener;

import com.midadex.model.ComplaintItem;

/**
 * Callback handing over a single ComplaintItem.
 */
public interface OnModelListener {
    void onModel(ComplaintItem complaintItem);
}
