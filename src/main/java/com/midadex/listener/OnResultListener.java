/*
 * Callback delivering a status, a message and a result, all as strings.
 */
package com.midadex.listener;

public interface OnResultListener {
    void onResult(String status, String message, String result);
}
