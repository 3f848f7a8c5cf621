/*
 * Two-string callback through which both Volley request senders report results.
 */
package com.midadex.listener;

public interface StatusListener {
    void onStatus(String status, String message);
}
