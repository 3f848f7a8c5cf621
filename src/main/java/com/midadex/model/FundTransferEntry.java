/*
 * Holds one policy record from JSON as strings: number, holder, type, premium, coverage,
 * deductible, status and three dates. Every field starts null, and each getter and setter passes
 * its value through with no parsing of amounts or dates.
 */
package com.midadex.model;

public class FundTransferEntry extends BaseModel {

    @com.google.gson.annotations.Expose
    public String policyNumber = null;
    @com.google.gson.annotations.Expose
    public String policyHolder = null;
    @com.google.gson.annotations.Expose
    public String policyType = null;
    /**
     * Premium, coverage and deductible are amounts kept as text, so sums or comparisons need
     * parsing by the caller, which must also handle null.
     */
    @com.google.gson.annotations.Expose
    public String premium = null;
    @com.google.gson.annotations.Expose
    public String coverage = null;
    @com.google.gson.annotations.Expose
    public String deductible = null;
    @com.google.gson.annotations.Expose
    public String status = null;
    @com.google.gson.annotations.Expose
    public String renewalDate = null;
    /**
     * startDate, endDate and renewalDate are plain strings. Nothing here checks that start
     * precedes end or converts them to Date.
     */
    @com.google.gson.annotations.Expose
    public String startDate = null;
    @com.google.gson.annotations.Expose
    public String endDate = null;

    public String getPremium() {
        return premium;
    }

    public String getPolicyNumber() {
        return policyNumber;
    }

    public String getPolicyHolder() {
        return policyHolder;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getRenewalDate() {
        return renewalDate;
    }

    public String getCoverage() {
        return coverage;
    }

    public String getStatus() {
        return status;
    }

    public String getDeductible() {
        return deductible;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setPremium(String premium) {
        this.premium = premium;
    }

    public void setPolicyNumber(String policyNumber) {
        this.policyNumber = policyNumber;
    }

    public void setPolicyHolder(String policyHolder) {
        this.policyHolder = policyHolder;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public void setRenewalDate(String renewalDate) {
        this.renewalDate = renewalDate;
    }

    public void setCoverage(String coverage) {
        this.coverage = coverage;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setDeductible(String deductible) {
        this.deductible = deductible;
    }

    /**
     * policyType has only a setter here, so reads go through the public field.
     */
    public void setPolicyType(String policyType) {
        this.policyType = policyType;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }
}
