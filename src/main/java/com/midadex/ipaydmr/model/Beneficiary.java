/*
 * Maps one saved payee from JSON with Gson, binding each public String field by @SerializedName to
 * keys such as account, ifsc, status and last_success_date. Unlike BankInfo it extends no base
 * class. Getters exist only for account, bank, id, ifsc, name and status; mobile, imps and the
 * last_success fields are set through setters and read straight from the public fields.
 */
package com.midadex.ipaydmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Beneficiary {

    @SerializedName("id")
    @Expose
    public String id;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("mobile")
    @Expose
    public String mobile;
    @SerializedName("account")
    @Expose
    public String account;
    @SerializedName("bank")
    @Expose
    public String bank;
    @SerializedName("ifsc")
    @Expose
    public String ifsc;
    @SerializedName("status")
    @Expose
    public String status;
    /**
     * Holds whatever text arrives under the imps key; nothing here validates or converts it.
     */
    @SerializedName("imps")
    @Expose
    public String imps;
    @SerializedName("last_success_imps")
    @Expose
    public String lastSuccessImps;
    @SerializedName("last_success_name")
    @Expose
    public String lastSuccessName;
    /**
     * The date stays as the server's text, so sorting or comparing by date means parsing it first.
     */
    @SerializedName("last_success_date")
    @Expose
    public String lastSuccessDate;

    public String getAccount() {
        return account;
    }

    public String getBank() {
        return bank;
    }

    public String getId() {
        return id;
    }

    public String getIfsc() {
        return ifsc;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public void setImps(String imps) {
        this.imps = imps;
    }

    public void setLastSuccessDate(String lastSuccessDate) {
        this.lastSuccessDate = lastSuccessDate;
    }

    public void setLastSuccessImps(String lastSuccessImps) {
        this.lastSuccessImps = lastSuccessImps;
    }

    public void setLastSuccessName(String lastSuccessName) {
        this.lastSuccessName = lastSuccessName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
