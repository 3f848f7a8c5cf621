/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. Only the members the app calls.
 */
package com.payu.base.models;

public enum PayUBillingCycle {
    ONCE
}
