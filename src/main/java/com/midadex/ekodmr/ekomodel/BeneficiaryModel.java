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
    public String id = "", customerId = "", recipientId = "", mobile = "", name = "", address = "", amount = "", remark = "";
    public String dateTime = "", accountNumber = "", referenceId = "", bank = "", recipientMobile = "", impsScheduled = "", bankIfsc = "", ifsc = "", transactionType = "";

    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBank() {
        return bank;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getImpsScheduled() {
        return impsScheduled;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public String getMobile() {
        return mobile;
    }

    public String getName() {
        return name;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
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

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

    public void setImpsScheduled(String impsScheduled) {
        this.impsScheduled = impsScheduled;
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

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
