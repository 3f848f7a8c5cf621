/*
 * Backend stand-in: the wallet, fund request and downline calls.
 */
package com.midadex.standin;

final class WalletApi {

    private WalletApi() {
    }

    static void register(StandInServer s) {
    }
}
