package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

/**
 * SP DMR transfer settings from the app settings reply, with starting values. This class has only
 * setters, no getters.
 */
public class SpdmrTransferSettings extends BaseModel {
    /**
     * IMPS with minAmount and maxAmount "0" applies until set.
     */
    private String name = "IMPS";
    private String minAmount = "0";
    private String maxAmount = "0";
    private String displayMessage = "";
    private String validationMessage = "";

    public void setDisplayMessage(String displayMessage) {
        this.displayMessage = displayMessage;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValidationMessage(String validationMessage) {
        this.validationMessage = validationMessage;
    }
}
