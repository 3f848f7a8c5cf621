package com.midadex.rbldmr.model;

import com.midadex.model.BaseModel;

/**
 * Defaults apply when a setter is never called: minAmount and maxAmount are "0",
 * minAmountMessage and remarks are empty, and transferMode is "IMPS". transferMode has no getter.
 */
public class FundTransferRequest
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

    public void setMinAmount(String str) {
        this.minAmount = str;
    }

    public void setMaxAmount(String str) {
        this.maxAmount = str;
    }

    public void setMinAmountMessage(String str) {
        this.minAmountMessage = str;
    }

    public void setRemarks(String str) {
        this.remarks = str;
    }

    public void setTransferMode(String str) {
        this.transferMode = str;
    }
}
