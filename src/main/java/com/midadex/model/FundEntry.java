/*
 * Carries one credit record as nine strings: limit, available credit, outstanding balance, type,
 * rate, tenure, repayment status and two due amounts. They are filled by Gson or by the setters.
 * No value is parsed or range-checked here, so every amount and rate reaches callers exactly as
 * received and may be null.
 */
package com.midadex.model;

public class FundEntry extends BaseModel {
    /**
     * Every field starts null, and Gson leaves it null when the reply lacks the key, so callers
     * must null-check before parsing any amount.
     */
    @com.google.gson.annotations.Expose
    public String creditLimit = null;
    @com.google.gson.annotations.Expose
    public String availableCredit = null;
    @com.google.gson.annotations.Expose
    public String outstandingBalance = null;
    @com.google.gson.annotations.Expose
    public String creditType = null;
    /**
     * Kept as text. Converting a value such as "12.5" to a number is the caller's job, and a
     * non-numeric string only fails at that point.
     */
    @com.google.gson.annotations.Expose
    public String interestRate = null;
    @com.google.gson.annotations.Expose
    public String tenureMonths = null;
    @com.google.gson.annotations.Expose
    public String repaymentStatus = null;
    @com.google.gson.annotations.Expose
    public String dueAmount = null;
    @com.google.gson.annotations.Expose
    public String minimumDue = null;

    public String getCreditType() {
        return creditType;
    }

    public String getCreditLimit() {
        return creditLimit;
    }

    public String getAvailableCredit() {
        return availableCredit;
    }

    public String getDueAmount() {
        return dueAmount;
    }

    public String getMinimumDue() {
        return minimumDue;
    }

    public String getInterestRate() {
        return interestRate;
    }

    public String getRepaymentStatus() {
        return repaymentStatus;
    }

    /**
     * Returned as a String, so a month count such as "12" needs Integer.parseInt in the caller.
     */
    public String getTenureMonths() {
        return tenureMonths;
    }

    public void setCreditType(String creditType) {
        this.creditType = creditType;
    }

    public void setCreditLimit(String creditLimit) {
        this.creditLimit = creditLimit;
    }

    public void setAvailableCredit(String availableCredit) {
        this.availableCredit = availableCredit;
    }

    public void setDueAmount(String dueAmount) {
        this.dueAmount = dueAmount;
    }

    public void setMinimumDue(String minimumDue) {
        this.minimumDue = minimumDue;
    }

    public void setInterestRate(String interestRate) {
        this.interestRate = interestRate;
    }

    public void setRepaymentStatus(String repaymentStatus) {
        this.repaymentStatus = repaymentStatus;
    }

    public void setTenureMonths(String tenureMonths) {
        this.tenureMonths = tenureMonths;
    }

    /**
     * outstandingBalance is written here but read only through its public field.
     */
    public void setOutstandingBalance(String outstandingBalance) {
        this.outstandingBalance = outstandingBalance;
    }

}
