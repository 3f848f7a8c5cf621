/*
 * Holds one account's user and balance data entirely as strings, the enabled flag and counters
 * included. The constructor gives every field a non-null default; the setters then store whatever
 * they receive, null included.
 */
package com.midadex.model;

public class UserAccount extends BaseModel {
    public String username;
    public String name;
    /**
     * Text; the "" default makes Double.parseDouble throw NumberFormatException, so check for
     * empty before parsing.
     */
    public String balance;
    public String dmrBalance;
    public String userId;
    public String outletName;
    /**
     * Boolean.parseBoolean gives true only for "true" in any letter case, so "1" or "yes" read as
     * false.
     */
    public String enabled;
    public String createdBy;
    /**
     * Stored as text with no numeric check when set.
     */
    public String balanced;
    public String dmrBalanced;

    /**
     * Defaults are non-null: the text fields start as "", enabled as "false" and both counters as
     * "0". Parse before use: Boolean.parseBoolean("false") gives false and Integer.parseInt("0")
     * gives 0, so a fresh instance has balanced equal to dmrBalanced.
     */
    public UserAccount() {
        username = "";
        name = "";
        balance = "";
        dmrBalance = "";
        userId = "";
        outletName = "";
        enabled = "false";
        createdBy = "";
        balanced = "0";
        dmrBalanced = "0";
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

    public String getUsername() {
        return username;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public void setBalanced(String balanced) {
        this.balanced = balanced;
    }

    public void setCreatedBy(String createdBy) {
        this.createdBy = createdBy;
    }

    public void setDmrBalance(String dmrBalance) {
        this.dmrBalance = dmrBalance;
    }

    public void setDmrBalanced(String dmrBalanced) {
        this.dmrBalanced = dmrBalanced;
    }

    public void setEnabled(String enabled) {
        this.enabled = enabled;
    }

    /**
     * Writes name, whatever the parameter is called.
     */
    public void setName(String appversion) {
        this.name = appversion;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
