package com.midadex.rbldmr.model;

import com.midadex.model.BaseModel;

/**
 * Defaults apply when a setter is never called: amount and fee are "0", note and remarks are
 * empty, and transferMode is "IMPS". transferMode has no getter.
 */
public class FundTransferRequest
extends BaseModel {
    public String amount = "0";
    public String fee = "0";
    public String note = "";
    public String remarks = "";
    public String transferMode = "IMPS";

    public String getAmount() {
        return this.amount;
    }

    public String getFee() {
        return this.fee;
    }

    public String getNote() {
        return this.note;
    }

    public String getRemarks() {
        return this.remarks;
    }

    public void setAmount(String str) {
        this.amount = str;
    }

    public void setFee(String str) {
        this.fee = str;
    }

    public void setNote(String str) {
        this.note = str;
    }

    public void setRemarks(String str) {
        this.remarks = str;
    }

    public void setTransferMode(String str) {
        this.transferMode = str;
    }
}
