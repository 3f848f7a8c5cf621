/*
 * Backend stand-in: the Eko, SPaisa and Clare money-transfer calls and the settlements.
 */
package com.midadex.standin;

final class EkoSpClareApi {

    private EkoSpClareApi() {
    }

    static void register(StandInServer s) {
    }
}
