/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk;

import java.util.Map;

/** The order to pay: the checksummed parameters the merchant server returned (MID, ORDER_ID, ...). */
public class PaytmOrder {
    private final Map<String, String> params;

    public PaytmOrder(Map<String, String> params) {
        this.params = params;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
