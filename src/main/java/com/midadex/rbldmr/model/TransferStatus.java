/*
 * Describes one transfer's status as Gson maps it from JSON. Lower-case keys (timestamp, status,
 * transfertype, amount, tranid) sit beside capitalized ones such as AckNo and UTR. Gson matches
 * keys by exact case, so each SerializedName must match the response's spelling.
 */
package com.midadex.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransferStatus {

    /**
     * Kept as the raw string; no time format is parsed here.
     */
    @SerializedName("timestamp")
    @Expose
    public String timestamp;
    @SerializedName("status")
    @Expose
    public String status;
    @SerializedName("transfertype")
    @Expose
    public String transferType;
    /**
     * Amount is a String, so parse it before any sum or comparison and allow for empty or
     * non-numeric text.
     */
    @SerializedName("amount")
    @Expose
    public String amount;
    /**
     * The key is tranid in lower case, so a response that sends TranId would leave this null.
     */
    @SerializedName("tranid")
    @Expose
    public String tranId;
    @SerializedName("AckNo")
    @Expose
    public String ackNo;
    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;
    /**
     * utr has a setter but no getter, unlike the other fields, so readers use the public field.
     */
    @SerializedName("UTR")
    @Expose
    public String utr;
    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;
    @SerializedName("BankName")
    @Expose
    public String bankName;
    @SerializedName("BankIfscode")
    @Expose
    public String bankIfsc;

    public String getAckNo() {
        return this.ackNo;
    }

    public String getAmount() {
        return this.amount;
    }

    public String getBankAccountNumber() {
        return this.bankAccountNumber;
    }

    public String getBankIfsc() {
        return this.bankIfsc;
    }

    public String getBankName() {
        return this.bankName;
    }

    public String getBeneficiaryCode() {
        return this.beneficiaryCode;
    }

    /**
     * Returns the status text as received; callers decide what each value means.
     */
    public String getStatus() {
        return this.status;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getTranId() {
        return this.tranId;
    }

    public String getTransferType() {
        return this.transferType;
    }

    public void setAckNo(String ackNo) {
        this.ackNo = ackNo;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankIfsc(String bankIfsc) {
        this.bankIfsc = bankIfsc;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBeneficiaryCode(String beneficiaryCode) {
        this.beneficiaryCode = beneficiaryCode;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTranId(String tranId) {
        this.tranId = tranId;
    }

    public void setTransferType(String transferType) {
        this.transferType = transferType;
    }

    public void setUtr(String utr) {
        this.utr = utr;
    }
}
