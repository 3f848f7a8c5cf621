package com.midadex.ipaydmr.model;

import com.midadex.model.BaseModel;

/**
 * Each new instance starts as an IMPS transfer of "0" with a "0" charge and empty text. Getters
 * never return null unless a setter was passed null.
 */
public class TransferRequest extends BaseModel {
    public String transferMode = "IMPS";
    public String amount = "0";
    public String charge = "0";
    public String narration="";
    public String remarks = "";

    public String getNarration() {
        return narration;
    }

    public String getCharge() {
        return charge;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransferMode() {
        return transferMode;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setNarration(String narration) {
        this.narration = narration;
    }

    public void setCharge(String charge) {
        this.charge = charge;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
