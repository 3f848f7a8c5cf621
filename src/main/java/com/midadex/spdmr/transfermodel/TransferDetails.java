/*
 * Holds bank account and branch details plus a message string as plain mutable text fields with
 * getters and setters and no checks.
 */
package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

/**
 * Extends BaseModel, so it also carries whatever fields and behaviour that shared base provides.
 */
public class TransferDetails extends BaseModel {

    /**
     * Every field starts as an empty string, so getters return "" rather than null until a setter
     * stores another value.
     */
    private String accountName = "";
    private String accountNo = "";
    private String ifsc = "";
    private String bank = "";
    private String branch = "";
    private String address = "";
    private String state = "";
    private String city = "";
    private String message = "";

    public String getAccountNo() {
        return accountNo;
    }

    public String getAddress() {
        return address;
    }

    public String getBank() {
        return bank;
    }

    public String getAccountName() {
        return accountName;
    }

    public String getBranch() {
        return branch;
    }

    public String getCity() {
        return city;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getMessage() {
        return message;
    }

    public String getState() {
        return state;
    }

    /**
     * Setters store the argument without validation, so passing null makes the matching getter
     * return null.
     */
    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setState(String state) {
        this.state = state;
    }
}
