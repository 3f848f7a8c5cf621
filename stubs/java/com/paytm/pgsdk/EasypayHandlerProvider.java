/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk;

import android.webkit.JavascriptInterface;

/** Receives the payment page's response text through a JavaScript bridge. */
public class EasypayHandlerProvider {

    /** Added to the WebView as "HTMLOUT"; the callback page calls processResponse. */
    public class ResponseBridge {
        @JavascriptInterface
        public void processResponse(String response) {
            // The merchant's callback page answered: the payment screen closes with that answer.
            android.app.Activity page = com.paytm.pgsdk.easypay.manager.EasypayManager.getInstance().getCurrentAction().getActivity();
            page.finish();
            PaytmPGService.getProductionService().responded(response);
        }
    }
}
