package com.midadex.model;

/**
 * Eko DMR transfer settings from the app settings reply: amount limits and messages.
 */
public class EkoDmrSettings extends BaseModel {
    public String paymentMode;
    public String minAmount;
    public String maxAmount;
    public String message;
    public String minAmountMessage;


    /**
     * paymentMode defaults to "IMPS". The other fields start as "" rather than null.
     */
    public EkoDmrSettings() {
        paymentMode = "IMPS";
        minAmount = "";
        maxAmount = "";
        message = "";
        minAmountMessage = "";
    }

    public String getMessage() {
        return message;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getMinAmountMessage() {
        return minAmountMessage;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setMinAmountMessage(String minAmountMessage) {
        this.minAmountMessage = minAmountMessage;
    }

}
