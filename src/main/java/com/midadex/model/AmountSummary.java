/*
 * Holds one summary row for a user and role as decimal text: an opening balance, the amounts added
 * to or taken from it, and the closing, expected-closing and difference values. Callers can write
 * through the setters or straight to the public fields. No arithmetic happens here, so any total
 * or difference holds only what a caller stored.
 */
package com.midadex.model;

public class AmountSummary extends BaseModel {
    public String user;
    public String roleName;
    public String openingBalance;
    public String addBalance;
    public String balanceTransfer;
    public String addOldRefund;
    public String commission;
    public String surcharge;
    public String totalRecharge;
    public String closingBalance;
    /**
     * Stays "0.0" until setExpectedClosing is called; nothing here derives it from the other
     * amounts.
     */
    public String expectedClosing;
    /**
     * Stays "0.0" until setDiff is called; it is not computed from closingBalance and
     * expectedClosing.
     */
    public String diff;

    /**
     * Every amount starts as "0.0" and both text fields as "", so the getters of a fresh
     * instance return no null. Parse before summing, e.g. Double.parseDouble("0.0") gives 0.0.
     */
    public AmountSummary() {
        user = "";
        roleName = "";
        openingBalance = "0.0";
        addBalance = "0.0";
        balanceTransfer = "0.0";
        addOldRefund = "0.0";
        commission = "0.0";
        surcharge = "0.0";
        totalRecharge = "0.0";
        closingBalance = "0.0";
        expectedClosing = "0.0";
        diff = "0.0";
    }

    /**
     * No getter exists for user, roleName, expectedClosing or diff, so read those through the
     * public fields.
     */
    public String getAddBalance() {
        return addBalance;
    }

    public String getAddOldRefund() {
        return addOldRefund;
    }

    public String getBalanceTransfer() {
        return balanceTransfer;
    }

    public String getClosingBalance() {
        return closingBalance;
    }

    public String getCommission() {
        return commission;
    }

    public String getOpeningBalance() {
        return openingBalance;
    }

    public String getSurcharge() {
        return surcharge;
    }

    public String getTotalRecharge() {
        return totalRecharge;
    }

    public void setAddBalance(String addBalance) {
        this.addBalance = addBalance;
    }

    public void setAddOldRefund(String addOldRefund) {
        this.addOldRefund = addOldRefund;
    }

    public void setBalanceTransfer(String balanceTransfer) {
        this.balanceTransfer = balanceTransfer;
    }

    public void setClosingBalance(String closingBalance) {
        this.closingBalance = closingBalance;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public void setDiff(String diff) {
        this.diff = diff;
    }

    public void setExpectedClosing(String expectedClosing) {
        this.expectedClosing = expectedClosing;
    }

    /**
     * Stores the text as given, with null and non-numeric text accepted, so the "0.0" default no
     * longer holds afterwards; the other setters behave the same way.
     */
    public void setOpeningBalance(String openingBalance) {
        this.openingBalance = openingBalance;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setSurcharge(String surcharge) {
        this.surcharge = surcharge;
    }

    public void setTotalRecharge(String totalRecharge) {
        this.totalRecharge = totalRecharge;
    }

    public void setUser(String user) {
        this.user = user;
    }
}
