/*
 * Runs on the UI thread and delivers the page result. It notifies the action EasypayManager holds
 * at that moment, passing the stored view, the URL and an empty string.
 */
package com.paytm.pgsdk.easypay.clients;

import com.paytm.pgsdk.easypay.actions.EasypayAction;
import com.paytm.pgsdk.easypay.manager.EasypayManager;

public class ShowPageRunnable implements Runnable {
    public final PageFinishedTask pageFinishedTask;

    public ShowPageRunnable(PageFinishedTask pageFinishedTask) {
        this.pageFinishedTask = pageFinishedTask;
    }

    @Override
    public void run() {
        if(PageClient.getPaymentAction(pageFinishedTask.pageClient) != null) {
            // This may differ from the action stored in the client; the client's field only gates
            // whether any notification happens.
            EasypayAction action = EasypayManager.getInstance().getCurrentAction();
            if (action != null) {
                action.onPageResult(pageFinishedTask.view, pageFinishedTask.url, "");
            }
        }
    }
}
