/*
 * Holds a balance summary as display text: two identity strings and ten amount strings. The
 * constructor gives every amount "0.0" and both identity fields "", so nothing reads null unless a
 * setter passes null. No arithmetic links the amounts; closingBalance, expectedClosing and
 * difference are stored as set, not computed from the others, so they can disagree.
 */
package com.midadex.model;

/**
 * Same fields and defaults as AmountSummary (currencySymbol here is user), but a separate class
 * rather than a subclass, so a change to one is not carried to the other. It also exposes getUser.
 */
public class MainBalanceSummary extends BaseModel {
    public String user;
    /**
     * roleName has a setter but no getter here, so callers read the public field.
     */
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
     * expectedClosing and difference also have setters but no getters; read them through the
     * public fields.
     */
    public String expectedClosing;
    public String difference;

    /**
     * Amounts default to the text "0.0", not numbers, so parse them before summing: joined as
     * strings, "0.0" and "12.5" give "0.012.5", while Double.parseDouble on each gives 12.5.
     */
    public MainBalanceSummary() {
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
        difference = "0.0";
    }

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

    /**
     * Returns "" for an object that no setter has touched, not null.
     */
    public String getUser() {
        return user;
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

    public void setDifference(String difference) {
        this.difference = difference;
    }

    public void setExpectedClosing(String expectedClosing) {
        this.expectedClosing = expectedClosing;
    }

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
