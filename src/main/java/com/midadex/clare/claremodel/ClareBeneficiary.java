/*
 * Holds one beneficiary's account name, account number, IFSC, mobile number, bank name, active
 * flag and UPI handle as strings on a BaseModel, reachable both as public fields and through plain
 * getters and setters.
 */
package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;

/**
 * One saved Clare beneficiary from the beneficiary list. Every field starts as an empty string.
 */
public class ClareBeneficiary extends BaseModel {

    @Expose
    public String id = "";

    @Expose
    public String accountName = "";

    @Expose
    public String accountNumber = "";

    @Expose
    public String ifsc = "";

    @Expose
    public String mobileNumber = "";

    @Expose
    public String bankName = "";

    /**
     * isActive has a setter but no getter, so it is read through the public field. It is kept as
     * text, not as a boolean.
     */
    @Expose
    public String isActive = "";

    @Expose
    public String upiHandle = "";

    public String getAccountName() { return accountName; }
    public String getAccountNumber() { return accountNumber; }
    public String getBankName() { return bankName; }
    public String getId() { return id; }
    public String getIfsc() { return ifsc; }
    public String getMobileNumber() { return mobileNumber; }
    public String getUpiHandle() { return upiHandle; }

    /**
     * Each setter stores its argument as given, so passing null replaces the empty-string default
     * with null.
     */
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setId(String id) { this.id = id; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public void setIsActive(String isActive) { this.isActive = isActive; }
    public void setMobileNumber(String mobileNumber) { this.mobileNumber = mobileNumber; }
    public void setUpiHandle(String upiHandle) { this.upiHandle = upiHandle; }
}
