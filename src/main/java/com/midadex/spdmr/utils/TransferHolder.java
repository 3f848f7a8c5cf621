package com.midadex.spdmr.utils;

import com.midadex.spdmr.transfermodel.TransferRequest;

/**
 * Holds a shared transfer model instance.
 */
public class TransferHolder {
    public static TransferRequest transfer = new TransferRequest();
}
