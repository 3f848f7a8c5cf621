/*
 * Backend stand-in: the iPay and RBL money-transfer calls and the user eKYC.
 */
package com.midadex.standin;

final class IpayRblApi {

    private IpayRblApi() {
    }

    static void register(StandInServer s) {
    }
}
