/*
 * Stand-in for PayU CheckoutPro (in.payu:payu-checkout-pro), a payment gateway that cannot run
 * here. Only the members the app calls.
 */
package com.payu.base.models;

/** Standing-instruction (recurring payment) details; kept, never acted on by the stand-in. */
public class PayUSIParams {

    public static class Builder {
        private final PayUSIParams params = new PayUSIParams();

        public Builder setIsFreeTrial(boolean isFreeTrial) { return this; }
        public Builder setBillingAmount(String billingAmount) { return this; }
        public Builder setBillingCycle(PayUBillingCycle billingCycle) { return this; }
        public Builder setBillingCurrency(String billingCurrency) { return this; }
        public Builder setBillingInterval(int billingInterval) { return this; }
        public Builder setPaymentStartDate(String paymentStartDate) { return this; }
        public Builder setPaymentEndDate(String paymentEndDate) { return this; }
        public Builder setBillingRule(PayuBillingRule billingRule) { return this; }
        public Builder setBillingLimit(PayuBillingLimit billingLimit) { return this; }
        public Builder setRemarks(String remarks) { return this; }

        public PayUSIParams build() {
            return params;
        }
    }
}
