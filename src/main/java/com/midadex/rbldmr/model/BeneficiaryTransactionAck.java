/*
 * Holds the acknowledgement for a beneficiary request, with Gson binding the TransactionRefNo,
 * AckNo and BeneficiaryCode keys to public fields.
 */
package com.midadex.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryTransactionAck {

    @SerializedName("TransactionRefNo")
    @Expose
    public String transactionRefNo;

    @SerializedName("AckNo")
    @Expose
    public String ackNo;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    public String getBeneficiaryCode() {
        return this.beneficiaryCode;
    }

    public String getTransactionRefNo() {
        return this.transactionRefNo;
    }

    /**
     * ackNo has a setter but no getter, so readers use the public field.
     */
    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }
}
