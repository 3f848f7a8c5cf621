package com.midadex.model;

public class AmountSummary extends BaseModel {
    public String currencySymbol;
    public String currencyCode;
    public String grossAmount;
    public String taxAmount;
    public String discountAmount;
    public String netAmount;
    public String roundOff;
    public String totalAmount;
    public String cgstAmount;
    public String sgstAmount;
    public String igstAmount;
    public String cessAmount;

    /**
     * Every amount starts as "0.0" and both currency fields as "", so the getters of a fresh
     * instance return no null. Parse before summing, e.g. Double.parseDouble("0.0") gives 0.0.
     * Nothing here keeps totalAmount in line with the parts.
     */
    public AmountSummary() {
        currencySymbol = "";
        currencyCode = "";
        grossAmount = "0.0";
        taxAmount = "0.0";
        discountAmount = "0.0";
        netAmount = "0.0";
        roundOff = "0.0";
        totalAmount = "0.0";
        cgstAmount = "0.0";
        sgstAmount = "0.0";
        igstAmount = "0.0";
        cessAmount = "0.0";
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public String getNetAmount() {
        return netAmount;
    }

    public String getDiscountAmount() {
        return discountAmount;
    }

    public String getSgstAmount() {
        return sgstAmount;
    }

    public String getRoundOff() {
        return roundOff;
    }

    public String getGrossAmount() {
        return grossAmount;
    }

    public String getTotalAmount() {
        return totalAmount;
    }

    public String getCgstAmount() {
        return cgstAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public void setNetAmount(String netAmount) {
        this.netAmount = netAmount;
    }

    public void setDiscountAmount(String discountAmount) {
        this.discountAmount = discountAmount;
    }

    public void setSgstAmount(String sgstAmount) {
        this.sgstAmount = sgstAmount;
    }

    public void setRoundOff(String roundOff) {
        this.roundOff = roundOff;
    }

    public void setCessAmount(String cessAmount) {
        this.cessAmount = cessAmount;
    }

    public void setIgstAmount(String igstAmount) {
        this.igstAmount = igstAmount;
    }

    public void setGrossAmount(String grossAmount) {
        this.grossAmount = grossAmount;
    }

    public void setCurrencyCode(String currencyCode) {
        this.currencyCode = currencyCode;
    }

    public void setTotalAmount(String totalAmount) {
        this.totalAmount = totalAmount;
    }

    public void setCgstAmount(String cgstAmount) {
        this.cgstAmount = cgstAmount;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }
}
