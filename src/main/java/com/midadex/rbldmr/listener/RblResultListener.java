/*
 * Callback receiving a request's result code, text and request name.
 */
package com.midadex.rbldmr.listener;

public interface RblResultListener {
    void onResult(int resultCode, String result, String requestName);
}
