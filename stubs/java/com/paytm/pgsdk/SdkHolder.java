/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk;

/** The SDK's shared state: the order being paid (set by PaytmPGService.initialize). */
public class SdkHolder {
    private static final SdkHolder INSTANCE = new SdkHolder();

    public PaytmOrder config;

    public static SdkHolder getInstance() {
        return INSTANCE;
    }
}
