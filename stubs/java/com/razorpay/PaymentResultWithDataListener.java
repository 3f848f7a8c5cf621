/*
 * Stand-in for Razorpay Checkout's PaymentResultWithDataListener (com.razorpay:checkout, not
 * served here): the activity that opens the checkout implements it to hear the outcome.
 */
package com.razorpay;

public interface PaymentResultWithDataListener {
    void onPaymentSuccess(String razorpayPaymentId, PaymentData paymentData);

    void onPaymentError(int code, String response, PaymentData paymentData);
}
