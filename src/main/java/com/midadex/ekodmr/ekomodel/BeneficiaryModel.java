package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

/**
 * One model carries both beneficiary fields and transaction fields. Every field starts as "", so a
 * read returns null only if a setter was given null.
 */
public class BeneficiaryModel extends BaseModel {

    /**
     * Only some fields have getters. The rest are public and are read directly.
     */
    public String id = "", customerId = "", bankCode = "", mobileNumber = "", name = "", address = "", amount = "", remark = "";
    public String dateTime = "", transactionId = "", referenceId = "", recipientName = "", recipientMobile = "", bankAccountNumber = "", bankIfsc = "", transactionStatus = "", transactionType = "";

    public String getTransactionId() {
        return transactionId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public String getBankAccountNumber() {
        return bankAccountNumber;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getName() {
        return name;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    /**
     * Amount is stored as text with no parsing or checks. For example, "100.50" stays exactly
     * "100.50".
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setBankIfsc(String bankIfsc) {
        this.bankIfsc = bankIfsc;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setName(String name) {
        this.name = name;
    }
}
