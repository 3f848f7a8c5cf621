package com.midadex.model;

public class UserAccount extends BaseModel {
    public String deviceToken;
    public String name;
    public String balance;
    public String dmrBalance;
    public String language;
    public String timezone;
    public String enabled;
    public String notes;
    public String retryCount;
    public String maxRetries;

    /**
     * Defaults are non-null: the text fields start as "", enabled as "false" and both counters as
     * "0". Parse before use: Boolean.parseBoolean("false") gives false and Integer.parseInt("0")
     * gives 0, so a fresh instance has retryCount equal to maxRetries.
     */
    public UserAccount() {
        deviceToken = "";
        name = "";
        balance = "";
        dmrBalance = "";
        language = "";
        timezone = "";
        enabled = "false";
        notes = "";
        retryCount = "0";
        maxRetries = "0";
    }

    public String getBalance() {
        return balance;
    }

    public String getDmrBalance() {
        return dmrBalance;
    }

    public String getName() {
        return name;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setRetryCount(String retryCount) {
        this.retryCount = retryCount;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public void setMaxRetries(String maxRetries) {
        this.maxRetries = maxRetries;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    public void setName(String appversion) {
        this.name = appversion;
    }

    public void setTimezone(String timezone) {
        this.timezone = timezone;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

}
