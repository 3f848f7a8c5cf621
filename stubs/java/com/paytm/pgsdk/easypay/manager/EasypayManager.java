/*
 * Stand-in for the Paytm All-in-One payment SDK (com.paytm.pgsdk, with its EasyPay page helper), a
 * payment gateway that is not served and cannot run here. Only the members the app calls.
 */
package com.paytm.pgsdk.easypay.manager;

import com.paytm.pgsdk.EasypayHandlerProvider;
import com.paytm.pgsdk.easypay.actions.EasypayAction;

/** Holds the EasyPay action working on the current page (the payment page screen's). */
public class EasypayManager {
    private static final EasypayManager INSTANCE = new EasypayManager();

    private EasypayAction currentAction;
    private final EasypayHandlerProvider handler = new EasypayHandlerProvider();

    public static EasypayManager getInstance() {
        return INSTANCE;
    }

    public EasypayAction getCurrentAction() {
        return currentAction;
    }

    public void setCurrentAction(EasypayAction action) {
        currentAction = action;
    }

    public EasypayHandlerProvider getHandler() {
        return handler;
    }
}
