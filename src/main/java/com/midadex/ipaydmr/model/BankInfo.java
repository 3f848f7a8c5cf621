/*
 * Maps one bank entry from JSON with Gson: each public String field is bound by @SerializedName to
 * a JSON key such as bank_name, branch_ifsc or isverificationavailable. Nothing is parsed, so
 * flags such as is_down, imps_enabled and neft_enabled stay as the raw text the server sent.
 * Getters cover five fields and setters cover all twelve; because every field is public, the other
 * fields are read directly.
 */
package com.midadex.ipaydmr.model;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BankInfo extends BaseModel {

    public String getBankName() {
        return bankName;
    }

    public String getBranchIfsc() {
        return branchIfsc;
    }

    /**
     * Flag kept as raw text rather than a boolean. A key missing from the JSON leaves the field
     * null, so comparisons should call equals on a constant rather than on this field.
     */
    @SerializedName("is_down")
    @Expose
    public String isDown;
    @SerializedName("bank_iin")
    @Expose
    public String bankIin;
    @SerializedName("imps_enabled")
    @Expose
    public String impsEnabled;
    @SerializedName("aeps_enabled")
    @Expose
    public String aepsEnabled;
    @SerializedName("neft_enabled")
    @Expose
    public String neftEnabled;
    @SerializedName("isverificationavailable")
    @Expose
    public String isVerificationAvailable;
    /**
     * Kept as a String, so an id with leading zeros or letters passes through unchanged.
     */
    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("bank_name")
    @Expose
    public String bankName;
    @SerializedName("branch_ifsc")
    @Expose
    public String branchIfsc;
    /**
     * Read through getIfscRequired; like the other flags it is text that callers compare, not a
     * boolean.
     */
    @SerializedName("ifscrequired")
    @Expose
    public String ifscRequired;
    @SerializedName("ifsc_alias")
    @Expose
    public String ifscAlias;
    @SerializedName("bank_sort_name")
    @Expose
    public String bankSortName;



    public String getIfscAlias() {
        return ifscAlias;
    }

    public String getIfscRequired() {
        return ifscRequired;
    }

    public String getIsVerificationAvailable() {
        return isVerificationAvailable;
    }

    public void setAepsEnabled(String aepsEnabled) {
        this.aepsEnabled = aepsEnabled;
    }

    public void setBankIin(String bankIin) {
        this.bankIin = bankIin;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setBankSortName(String bankSortName) {
        this.bankSortName = bankSortName;
    }

    public void setBranchIfsc(String branchIfsc) {
        this.branchIfsc = branchIfsc;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfscAlias(String ifscAlias) {
        this.ifscAlias = ifscAlias;
    }

    public void setIfscRequired(String ifscRequired) {
        this.ifscRequired = ifscRequired;
    }

    public void setImpsEnabled(String impsEnabled) {
        this.impsEnabled = impsEnabled;
    }

    public void setIsDown(String isDown) {
        this.isDown = isDown;
    }

    public void setIsVerificationAvailable(String isVerificationAvailable) {
        this.isVerificationAvailable = isVerificationAvailable;
    }

    public void setNeftEnabled(String neftEnabled) {
        this.neftEnabled = neftEnabled;
    }
}
