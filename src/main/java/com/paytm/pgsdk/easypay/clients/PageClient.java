/*
 * Relays a WebView's page lifecycle events to an optional PageEventListener and to the current
 * EasypayAction. Each finished page refreshes the action from EasypayManager and then schedules a
 * PageFinishedTask for 200 ms later, which hops to the UI thread through ShowPageRunnable to call
 * onPageResult. A new page start cancels that pending timer. Callback pages, matched against the
 * CALLBACK_URL config parameter, have the value of the element with id "response" pushed into a
 * JavaScript bridge named HTMLOUT.
 */
package com.paytm.pgsdk.easypay.clients;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.TextUtils;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.paytm.pgsdk.EasypayHandlerProvider;
import com.paytm.pgsdk.SdkHolder;
import com.paytm.pgsdk.easypay.actions.EasypayAction;
import com.paytm.pgsdk.easypay.listeners.PageEventListener;
import com.paytm.pgsdk.easypay.manager.EasypayManager;

import java.io.Serializable;
import java.util.Timer;

public class PageClient extends WebViewClient implements Serializable {
    public Timer timer;
    public PageEventListener pageListener;
    public EasypayAction paymentAction;
    public Activity activity;
    /**
     * Static, so it is shared by all instances and overwritten by each construction.
     */
    public static long createdAt;

    public PageClient(Activity activity) {
        this.activity = activity;
        createdAt = System.currentTimeMillis();
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // Stops a PageFinishedTask still pending from the previous page from reporting a result
        // after navigation has moved on.
        if(timer != null) {
            timer.cancel();
            timer = null;
        }

        if (pageListener != null) pageListener.onPageStarted(view, url, favicon);
        if (paymentAction != null) paymentAction.onPageStarted(view, url);

    }

    @SuppressLint("AddJavascriptInterface")
    @Override
    public void onPageFinished(WebView view, final String url) {
        super.onPageFinished(view, url);
        // Re-read from the manager on every finish; PageFinishedTask later checks this field.
        paymentAction = EasypayManager.getInstance().getCurrentAction();
        // This early return also skips the listener callback and the delayed notification.
        if (paymentAction == null || paymentAction.getActivity() == null || paymentAction.getActivity().isFinishing() || SdkHolder.getInstance().config == null) {
            return;
        }

        if (SdkHolder.getInstance().config.getParams() != null && !TextUtils.isEmpty(SdkHolder.getInstance().config.getParams().get("CALLBACK_URL"))) {
            if (url.toLowerCase().contains(SdkHolder.getInstance().config.getParams().get("CALLBACK_URL").toLowerCase())) {
                // The interface is registered before the script runs so that window.HTMLOUT exists
                // when the script calls it.
                view.addJavascriptInterface(((EasypayHandlerProvider) EasypayManager.getInstance().getHandler()).new ResponseBridge(), "HTMLOUT");
                view.loadUrl("javascript:window.HTMLOUT.processResponse(document.getElementById('response').value);");
            }else if(url.endsWith("/CAS/Response")){
                // This branch does not register HTMLOUT itself, so the script only works if the
                // page already has that object.
                view.loadUrl("javascript:window.HTMLOUT.processResponse(document.getElementById('response').value);");
            }
        }

        if (pageListener != null) pageListener.onPageFinished(view, url);

        // Notify the current action about the loaded page after a short delay
        timer = new Timer();
        // Timer runs the task on its own background thread, which is why the task posts its work
        // to the UI thread.
        timer.schedule(new PageFinishedTask(this, view, url), 200);
    }

    @Override
    public synchronized void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        if (pageListener != null) pageListener.onReceivedSslError(view, handler, error);
        // The listener sees the error first; cancelling then stops the load of the failing page.
        if (handler != null) handler.cancel();
    }

    /**
     * Static accessors used by PageFinishedTask and ShowPageRunnable.
     */
    public static EasypayAction getPaymentAction(PageClient pageClient) {
        return pageClient.paymentAction;
    }

    public static Activity getActivity(PageClient pageClient) {
        return pageClient.activity;
    }

    public void setPageListener(PageEventListener pageListener) {
        this.pageListener = pageListener;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        return super.shouldOverrideUrlLoading(view, request);
    }
}
