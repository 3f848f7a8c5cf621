package com.midadex.spdmr.utils;

import com.midadex.spdmr.transfermodel.SpdmrTransferSettings;

/**
 * Holds a shared transfer model instance.
 */
public class TransferHolder {
    public static SpdmrTransferSettings transfer = new SpdmrTransferSettings();
}
