/*
 * Backend stand-in: the recharge and bill calls (operators, recharge, plans, DTH, bills, Jio booking).
 */
package com.midadex.standin;

final class RechargeApi {

    private RechargeApi() {
    }

    static void register(StandInServer s) {
    }
}
