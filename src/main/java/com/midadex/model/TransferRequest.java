package com.midadex.model;

/**
 * Outgoing transfer parameters. Nothing here checks the format of the account or IFSC values.
 */
public class TransferRequest extends BaseModel {
    public String paymentMode;
    public String beneficiaryAccount;
    public String beneficiaryIfsc;
    public String remitterAccount;
    public String purpose;


    /**
     * paymentMode defaults to "IMPS", so a caller that never sets it sends that mode. The other
     * fields start as "" rather than null.
     */
    public TransferRequest() {
        paymentMode = "IMPS";
        beneficiaryAccount = "";
        beneficiaryIfsc = "";
        remitterAccount = "";
        purpose = "";
    }

    public String getRemitterAccount() {
        return remitterAccount;
    }

    public String getBeneficiaryAccount() {
        return beneficiaryAccount;
    }

    public String getPurpose() {
        return purpose;
    }

    public void setRemitterAccount(String remitterAccount) {
        this.remitterAccount = remitterAccount;
    }

    public void setBeneficiaryIfsc(String beneficiaryIfsc) {
        this.beneficiaryIfsc = beneficiaryIfsc;
    }

    public void setBeneficiaryAccount(String beneficiaryAccount) {
        this.beneficiaryAccount = beneficiaryAccount;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPurpose(String purpose) {
        this.purpose = purpose;
    }

}
