/*
 * Holds one beneficiary record that Gson maps from JSON, with each field bound to the capitalized
 * key in its SerializedName annotation. The fields are public, so callers can read them directly
 * as well as through the getters. bankBranch, bankCity and beneficiaryType have setters but no
 * getters.
 */
package com.midadex.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BeneficiaryDetails {

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("BankName")
    @Expose
    public String bankName;

    @SerializedName("BankBranch")
    @Expose
    public String bankBranch;

    @SerializedName("BankCity")
    @Expose
    public String bankCity;

    /**
     * The key is BankIfscode, and getIfsc reads it; there is no getBankIfsc.
     */
    @SerializedName("BankIfscode")
    @Expose
    public String bankIfsc;

    @SerializedName("BankAccountNumber")
    @Expose
    public String bankAccountNumber;

    @SerializedName("BeneficiaryType")
    @Expose
    public String beneficiaryType;

    @SerializedName("BeneficiaryCode")
    @Expose
    public String beneficiaryCode;

    /**
     * Status holds whatever string the response sends; no value is checked here.
     */
    @SerializedName("Status")
    @Expose
    public String status;

    /**
     * OrgTransRefNum is read back through getTransactionRefNo, not through a getter named after
     * the field.
     */
    @SerializedName("OrgTransRefNum")
    @Expose
    public String orgTransRefNum;

    @SerializedName("OrgAckNo")
    @Expose
    public String orgAckNo;

    /**
     * Several getters are named apart from their fields: getAccountNumber reads bankAccountNumber
     * and getBank reads bankName.
     */
    public String getAccountNumber() {
        return this.bankAccountNumber;
    }

    public String getIfsc() {
        return this.bankIfsc;
    }

    public String getBank() {
        return this.bankName;
    }

    public String getBeneficiaryCode() {
        return this.beneficiaryCode;
    }

    public String getName() {
        return this.name;
    }

    public String getOrgAckNo() {
        return this.orgAckNo;
    }

    /**
     * Returns orgTransRefNum, the value under the OrgTransRefNum key.
     */
    public String getTransactionRefNo() {
        return this.orgTransRefNum;
    }

    public String getStatus() {
        return this.status;
    }

    public void setBankAccountNumber(String bankAccountNumber) {
        this.bankAccountNumber = bankAccountNumber;
    }

    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }

    public void setBankCity(String bankCity) {
        this.bankCity = bankCity;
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

    public void setBeneficiaryType(String beneficiaryType) {
        this.beneficiaryType = beneficiaryType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrgAckNo(String orgAckNo) {
        this.orgAckNo = orgAckNo;
    }

    public void setOrgTransRefNum(String orgTransRefNum) {
        this.orgTransRefNum = orgTransRefNum;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
