/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk.easypay.actions;

import android.app.Activity;
import android.webkit.WebView;

/** A helper action working on the bank's payment page (e.g. reading an OTP). */
public interface EasypayAction {
    Activity getActivity();

    void onPageStarted(WebView view, String url);

    void onPageResult(WebView view, String url, String result);
}
