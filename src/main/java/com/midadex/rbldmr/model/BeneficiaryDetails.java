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

    @SerializedName("Status")
    @Expose
    public String status;

    @SerializedName("OrgTransRefNum")
    @Expose
    public String orgTransRefNum;

    @SerializedName("OrgAckNo")
    @Expose
    public String orgAckNo;

    /**
     * The fields are public, so these accessors are optional. bankBranch, bankCity and
     * beneficiaryType have setters but no getters.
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

    public String getTransactionRefNo() {
        return this.orgTransRefNum;
    }

    public String getStatus() {
        return this.status;
    }

    public void setBankAccountNumber(String str) {
        this.bankAccountNumber = str;
    }

    public void setBankBranch(String str) {
        this.bankBranch = str;
    }

    public void setBankCity(String str) {
        this.bankCity = str;
    }

    public void setBankIfsc(String str) {
        this.bankIfsc = str;
    }

    public void setBankName(String str) {
        this.bankName = str;
    }

    public void setBeneficiaryCode(String str) {
        this.beneficiaryCode = str;
    }

    public void setBeneficiaryType(String str) {
        this.beneficiaryType = str;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setOrgAckNo(String str) {
        this.orgAckNo = str;
    }

    public void setOrgTransRefNum(String str) {
        this.orgTransRefNum = str;
    }

    public void setStatus(String str) {
        this.status = str;
    }
}
