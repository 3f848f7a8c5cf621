/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. Only the members the app calls.
 */
package com.payu.checkoutpro.models;

import com.payu.base.models.PaymentMode;

import java.util.ArrayList;

/** Look and behaviour of the checkout screens; kept, not acted on by the stand-in. */
public class PayUCheckoutProConfig {
    public void setPaymentModesOrder(ArrayList<PaymentMode> paymentModesOrder) { }
    public void setShowCbToolbar(boolean showCbToolbar) { }
    public void setAutoSelectOtp(boolean autoSelectOtp) { }
    public void setAutoApprove(boolean autoApprove) { }
    public void setSurePayCount(int surePayCount) { }
    public void setShowExitConfirmationOnPaymentScreen(boolean show) { }
    public void setShowExitConfirmationOnCheckoutScreen(boolean show) { }
    public void setMerchantName(String merchantName) { }
    public void setMerchantLogo(int merchantLogo) { }
    public void setWaitingTime(int waitingTime) { }
    public void setMerchantResponseTimeout(int merchantResponseTimeout) { }
}
