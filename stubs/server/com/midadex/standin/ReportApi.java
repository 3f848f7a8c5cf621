/*
 * Backend stand-in: the report, profile and information calls.
 */
package com.midadex.standin;

final class ReportApi {

    private ReportApi() {
    }

    static void register(StandInServer s) {
    }
}
