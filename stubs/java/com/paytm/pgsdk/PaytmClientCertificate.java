/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk;

/** A client certificate for the payment page; the app passes none. */
public class PaytmClientCertificate {
}
