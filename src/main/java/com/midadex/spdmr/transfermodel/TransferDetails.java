package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

/**
 * Result of a transfer, with every value kept as text. Fields start as empty strings, so a getter
 * returns null only if a setter was given null.
 */
public class TransferDetails extends BaseModel {

    /**
     * Empty, not null, until the reply fills it in, so it can go straight into a TextView.
     */
    private String txnId = "";
    private String message = "";
    private String referenceNo = "";
    private String amount = "";
    private String beneficiaryName = "";
    private String accountNumber = "";
    private String mode = "";
    private String ifsc = "";
    private String date = "";

    public String getMessage() {
        return message;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getReferenceNo() {
        return referenceNo;
    }

    public String getDate() {
        return date;
    }

    public String getMode() {
        return mode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setReferenceNo(String referenceNo) {
        this.referenceNo = referenceNo;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }
}
