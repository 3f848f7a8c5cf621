/*
 * Runs on the Timer's background thread once the delay after a page finish has passed. If the page
 * client still has an action and an activity, it posts a ShowPageRunnable to that activity's UI
 * thread.
 */
package com.paytm.pgsdk.easypay.clients;

import android.webkit.WebView;

import java.util.TimerTask;

public class PageFinishedTask extends TimerTask {
    public final PageClient pageClient;
    public final WebView view;
    public final String url;

    public PageFinishedTask(PageClient pageClient, WebView view, String url) {
        this.pageClient = pageClient;
        this.view = view;
        this.url = url;
    }

    @Override
    public void run() {
        if (PageClient.getPaymentAction(pageClient) != null && PageClient.getActivity(pageClient) != null) {
            PageClient.getActivity(pageClient).runOnUiThread(new ShowPageRunnable(this));
        }
    }
}
