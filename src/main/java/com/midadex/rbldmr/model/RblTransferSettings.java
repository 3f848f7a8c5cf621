package com.midadex.rbldmr.model;

import com.midadex.model.BaseModel;

/**
 * Defaults apply when a setter is never called: minAmount and maxAmount are "0",
 * validationMessage and displayMessage are empty, and name is "IMPS". name has no getter.
 */
public class RblTransferSettings
extends BaseModel {
    public String minAmount = "0";
    public String maxAmount = "0";
    public String validationMessage = "";
    public String displayMessage = "";
    public String name = "IMPS";

    public String getMinAmount() {
        return this.minAmount;
    }

    public String getMaxAmount() {
        return this.maxAmount;
    }

    public String getValidationMessage() {
        return this.validationMessage;
    }

    public String getDisplayMessage() {
        return this.displayMessage;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setName(String name) {
        this.name = name;
    }
}
