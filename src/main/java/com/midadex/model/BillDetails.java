/*
 * Carries bill details that Gson reads from or writes to JSON. Each field is bound to a JSON key
 * by its SerializedName annotation and marked with Expose, so it stays included when Gson is built
 * to skip unexposed fields. Amounts, dates and flags all stay as text, with no parsing or checks.
 * There is no constructor, so fields start null and stay null when the JSON lacks their key.
 */
package com.midadex.model;

public class BillDetails extends BaseModel {
    /**
     * Expose with no arguments allows both serialization and deserialization, and it has an effect
     * only when Gson is built with excludeFieldsWithoutExposeAnnotation.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "billAmount")
    public String billAmount;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "dueDate")
    public String dueDate;
    /**
     * The JSON key is all lowercase: {"billperiod":"..."} fills billPeriod, but a "billPeriod" key
     * would not. The same holds for billDate, billNumber and customerName. Renaming the field is
     * harmless, but changing the annotation value changes the JSON format.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "billperiod")
    public String billPeriod;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "billdate")
    public String billDate;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "billnumber")
    public String billNumber;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "customername")
    public String customerName;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "maxBillAmount")
    public String maxBillAmount;
    /**
     * Held as text rather than boolean, so callers compare the string themselves, and a missing
     * key leaves null.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "acceptPartPay")
    public String acceptPartPay;
    /**
     * No getter returns acceptPayment, so read the public field after deserializing.
     */
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "acceptPayment")
    public String acceptPayment;
    @com.google.gson.annotations.Expose
    @com.google.gson.annotations.SerializedName(value = "statusMessage")
    public String statusMessage;

    /**
     * @return The Bill Amount
     */
    public String getBillAmount() {
        return billAmount;
    }

    /**
     * Returned as text; parse it before comparing it with billAmount, because string comparison
     * orders "9" after "10".
     */
    public String getMaxBillAmount() {
        return maxBillAmount;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public String getDueDate() {
        return dueDate;
    }

    public void setBillAmount(String billAmount) {
        this.billAmount = billAmount;
    }

    public void setAcceptPartPay(String acceptPartPay) {
        this.acceptPartPay = acceptPartPay;
    }

    public void setAcceptPayment(String acceptPayment) {
        this.acceptPayment = acceptPayment;
    }

    public void setMaxBillAmount(String maxBillAmount) {
        this.maxBillAmount = maxBillAmount;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getBillPeriod() {
        return billPeriod;
    }

    public String getBillDate() {
        return billDate;
    }

    public String getBillNumber() {
        return billNumber;
    }

    public String getCustomerName() {
        return customerName;
    }

    public String getAcceptPartPay() {
        return acceptPartPay;
    }

    public void setBillPeriod(String billPeriod) {
        this.billPeriod = billPeriod;
    }

    public void setBillDate(String billDate) {
        this.billDate = billDate;
    }

    public void setBillNumber(String billNumber) {
        this.billNumber = billNumber;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
}
