/*
 * Holds ten string fields for a person and a bank account, with a matching getter and setter for
 * each. The fields are independent of one another and do no checking, so any combination of values
 * can be stored.
 */
package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

public class TransactionDetails extends BaseModel {

    /**
     * No field has an initializer, so each getter returns null until its setter has been called;
     * callers that format or compare these values must allow for null.
     */
    private String name, mobile, address, accountNo, city, email, state;
    private String branch, bankCode, ifsc;

    public String getName() {
        return name;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public String getCity() {
        return city;
    }

    public String getEmail() {
        return email;
    }

    public String getState() {
        return state;
    }

    public String getBranch() {
        return branch;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getIfsc() {
        return ifsc;
    }

    /**
     * Each setter stores the value exactly as given, including null or an empty string, without
     * trimming it or checking its format.
     */
    public void setName(String name) {
        this.name = name;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setBranch(String branch) {
        this.branch = branch;
    }

    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }
}
