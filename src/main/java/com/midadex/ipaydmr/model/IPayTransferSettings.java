/*
 * Holds the texts and limits a transfer screen reads: toolbar title, minimum and maximum amount,
 * an info message and a validation message. Each is read and written through a plain getter and
 * setter. The amounts are strings, so a caller comparing an entered sum against them has to parse
 * them. The fields are also public and can be set directly, bypassing the setters.
 */
package com.midadex.ipaydmr.model;

import com.midadex.model.BaseModel;

/**
 * Each new instance starts with title "IMPS", amounts "0" and empty messages. Getters
 * never return null unless a setter was passed null.
 */
public class IPayTransferSettings extends BaseModel {
    public String toolbarTitle = "IMPS";
    public String minAmount = "0";
    public String maxAmount = "0";
    public String infoMessage="";
    public String validationMessage = "";

    public String getInfoMessage() {
        return infoMessage;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public String getToolbarTitle() {
        return toolbarTitle;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public void setInfoMessage(String infoMessage) {
        this.infoMessage = infoMessage;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setToolbarTitle(String toolbarTitle) {
        this.toolbarTitle = toolbarTitle;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
