package com.midadex.ipaydmr.model;

/**
 * Plain holder with no Gson annotations, so any reflective mapping uses Java field names such as
 * txnId as keys. Amount and date stay Strings and must be parsed before any arithmetic or
 * ordering.
 */
public class TransactionInfo {

    public String txnId;
    public String referenceId;
    public String amount;
    public String txnDate;
    public String message;
    public String remarks;
    public String bankRef;
    public String status;
    public String mobile;


    public String getTxnId() {
        return txnId;
    }

    public String getAmount() {
        return amount;
    }

    public String getTxnDate() {
        return txnDate;
    }

    public String getMessage() {
        return message;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getMobile() {
        return mobile;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTxnDate(String txnDate) {
        this.txnDate = txnDate;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }
}
