package com.midadex.ipaydmr.model;

/**
 * Plain holder with no Gson annotations, so any reflective mapping uses Java field names such as
 * accountNumber as keys. Amount and date stay Strings and must be parsed before any arithmetic or
 * ordering.
 */
public class TransactionInfo {

    public String accountNumber;
    public String ipayId;
    public String amount;
    public String bank;
    public String ifsc;
    public String transferStatus;
    public String bankRef;
    public String timestamp;
    public String tranId;


    public String getAccountNumber() {
        return accountNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getTransferStatus() {
        return transferStatus;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTranId() {
        return tranId;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setIpayId(String ipayId) {
        this.ipayId = ipayId;
    }

    public void setBankRef(String bankRef) {
        this.bankRef = bankRef;
    }

    public void setTransferStatus(String transferStatus) {
        this.transferStatus = transferStatus;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }
}
