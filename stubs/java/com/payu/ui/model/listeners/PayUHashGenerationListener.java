/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. Only the members the app calls.
 */
package com.payu.ui.model.listeners;

import java.util.HashMap;

/** The merchant answers a hash request through this: hash name to hash value. */
public interface PayUHashGenerationListener {
    void onHashGenerated(HashMap<String, String> hashMap);
}
