package com.midadex.model;

/**
 * Transfer record exchanged as JSON through Gson. Every value, including amount and
 * transactionDate, is kept as received text, and nothing here parses or validates it.
 */
public class RemittanceInfo extends BaseModel {

    /**
     * Fields start null, and Gson leaves a field null when its key is absent from the JSON. By
     * default Gson also omits null fields when writing, so unset values do not appear in the
     * output.
     */
    @com.google.gson.annotations.Expose
    public String referenceId=null;

    @com.google.gson.annotations.Expose
    public String bankName=null;

    @com.google.gson.annotations.Expose
    public String accountNumber=null;

    @com.google.gson.annotations.Expose
    public String ifscCode=null;

    @com.google.gson.annotations.Expose
    public String beneficiaryName=null;

    @com.google.gson.annotations.Expose
    public String mobileNumber=null;

    @com.google.gson.annotations.Expose
    public String emailAddress=null;

    @com.google.gson.annotations.Expose
    public String remarks=null;

    @com.google.gson.annotations.Expose
    public String transactionDate=null;

    @com.google.gson.annotations.Expose
    public String status=null;

    @com.google.gson.annotations.Expose
    public String transactionId=null;

    /**
     * amount is text, so parse it before arithmetic. A JSON number such as 250 is read into it as
     * "250".
     */
    @com.google.gson.annotations.Expose
    public String amount=null;


    public String getAccountNumber() {
        return accountNumber;
    }

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public String getIfscCode() {
        return ifscCode;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getRemarks() {
        return remarks;
    }

    public String getStatus() {
        return status;
    }

    public String getMobileNumber() {
        return mobileNumber;
    }

    public String getAmount() {
        return amount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getBankName() {
        return bankName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public void setIfscCode(String ifscCode) {
        this.ifscCode = ifscCode;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setEmailAddress(String emailAddress) {
        this.emailAddress = emailAddress;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setMobileNumber(String mobileNumber) {
        this.mobileNumber = mobileNumber;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setReferenceId(String referenceId) {
        this.referenceId = referenceId;
    }

}
