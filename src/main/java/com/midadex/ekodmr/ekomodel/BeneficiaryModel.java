/*
 * Holds one beneficiary's details as seventeen String fields, each defaulting to the empty string
 * so that an unset field reads as "" rather than null. Every field has a setter, but only seven
 * have getters: account number, bank, IFSC, IMPS schedule, recipient id, mobile and name. The rest
 * can still be read through the public fields.
 */
package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

public class BeneficiaryModel extends BaseModel {

    /**
     * Yes/no style values such as isVerified and isOtpRequired are stored as text, not booleans,
     * so readers must compare strings. Until a setter runs, each field holds "".
     */
    public String isVerified = "", isOtpRequired = "", recipientId = "", mobile = "", name = "", recipientIdType = "", allowedChannel = "", isSelfAccount = "";
    /**
     * The account, bank and IFSC details are plain strings copied as given. No format or length
     * check is made here.
     */
    public String isRblbcRecipient = "", accountNumber = "", ifscStatus = "", bank = "", channel = "", impsScheduled = "", availableChannel = "", ifsc = "", accountType = "";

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

    public void setAccountType(String accountType) {
        this.accountType = accountType;
    }

    public void setAllowedChannel(String allowedChannel) {
        this.allowedChannel = allowedChannel;
    }

    public void setAvailableChannel(String availableChannel) {
        this.availableChannel = availableChannel;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setIfscStatus(String ifscStatus) {
        this.ifscStatus = ifscStatus;
    }

    public void setImpsScheduled(String impsScheduled) {
        this.impsScheduled = impsScheduled;
    }

    public void setIsOtpRequired(String isOtpRequired) {
        this.isOtpRequired = isOtpRequired;
    }

    public void setIsRblbcRecipient(String isRblbcRecipient) {
        this.isRblbcRecipient = isRblbcRecipient;
    }

    public void setIsSelfAccount(String isSelfAccount) {
        this.isSelfAccount = isSelfAccount;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public void setRecipientIdType(String recipientIdType) {
        this.recipientIdType = recipientIdType;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }
}
