package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;

/**
 * Clare transfer settings from the app settings reply (name, amount limits, payment modes and
 * messages), all kept as strings.
 */
public class ClareTransferSettings extends BaseModel {
    public String displayMessage="";
    /**
     * maxAmount and minAmount start at "0" and title at "BULK", so these values stand until the
     * settings reply sets them.
     */
    public String maxAmount="0";
    public String minAmount="0";
    public String title="BULK";
    public String paymentModes="";
    public String amountErrorMessage="";


    public String getPaymentModes() {
        return paymentModes;
    }

    public void setPaymentModes(String paymentModes) {
        this.paymentModes = paymentModes;
    }

    public String getDisplayMessage() {
        return displayMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }


    public String getAmountErrorMessage() {
        return amountErrorMessage;
    }

    public void setAmountErrorMessage(String amountErrorMessage) {
        this.amountErrorMessage = amountErrorMessage;
    }
}
