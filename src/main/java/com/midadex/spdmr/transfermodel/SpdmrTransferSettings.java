package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

/**
 * Request fields with safe starting values. This class has only setters, no getters.
 */
public class SpdmrTransferSettings extends BaseModel {
    /**
     * IMPS with amount and fee "0" applies until set.
     */
    private String transferMode = "IMPS";
    private String amount = "0";
    private String fee = "0";
    private String remark = "";
    private String otp = "";

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setFee(String fee) {
        this.fee = fee;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransferMode(String transferMode) {
        this.transferMode = transferMode;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
