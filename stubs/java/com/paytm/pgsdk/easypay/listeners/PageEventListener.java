/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk.easypay.listeners;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/** Page events of the payment WebView, passed on by PageClient. */
public interface PageEventListener {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
