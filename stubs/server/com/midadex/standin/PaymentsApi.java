/*
 * Backend stand-in: the add-money, UPI, payment-gateway and AEPS calls.
 */
package com.midadex.standin;

final class PaymentsApi {

    private PaymentsApi() {
    }

    static void register(StandInServer s) {
    }
}
