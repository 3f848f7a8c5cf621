package com.midadex.rbldmr.model;

import com.midadex.model.BaseModel;

/**
 * Defaults apply when a setter is never called: minAmount and maxAmount are "0",
 * minAmountMessage and remarks are empty, and transferMode is "IMPS". transferMode has no getter.
 */
public class RblTransferSettings
extends BaseModel {
    public String minAmount = "0";
    public String maxAmount = "0";
    public String minAmountMessage = "";
    public String remarks = "";
    public String transferMode = "IMPS";

    public String getMinAmount() {
        return this.minAmount;
    }

    public String getMaxAmount() {
        return this.maxAmount;
    }

    public String getMinAmountMessage() {
        return this.minAmountMessage;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }

    public void setMinAmountMessage(String minAmountMessage) {
        this.minAmountMessage = minAmountMessage;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }
}
