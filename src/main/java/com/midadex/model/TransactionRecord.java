/*
 * Holds one customer record as text fields, each null until set or filled by Gson through @Expose.
 * Status comes as a code and a text that are set on their own, dates stay strings, and dateFormat
 * and parsedDate, the only non-string members, have no @Expose.
 */
package com.midadex.model;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Customer profile with status and timestamps, all stored as text from JSON.
 */
public class TransactionRecord extends BaseModel {
    @com.google.gson.annotations.Expose
    public String createdDate;
    @com.google.gson.annotations.Expose
    public String updatedDate;
    @com.google.gson.annotations.Expose
    public String statusCode;
    @com.google.gson.annotations.Expose
    public String statusText;
    @com.google.gson.annotations.Expose
    public String customerId;
    @com.google.gson.annotations.Expose
    public String customerName;
    @com.google.gson.annotations.Expose
    public String mobile;
    @com.google.gson.annotations.Expose
    public String email;
    @com.google.gson.annotations.Expose
    public String address;
    @com.google.gson.annotations.Expose
    public String city;

    /**
     * Year-month-day, a literal T, and 24-hour time to seconds with no zone, so the device default
     * applies; nothing here calls it, and one instance must not parse on two threads at once.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * Stays null unless a caller assigns it; setCreatedDate does not parse into it.
     */
    public Date parsedDate = null;

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getCustomerName() {
        return customerName;
    }

    /**
     * Code and text are stored apart, so statusText may not match statusCode; no mapping is
     * applied.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public String getCity() {
        return city;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getStatusText() {
        return statusText;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    /**
     * Stored as given; nothing checks that it falls after createdDate.
     */
    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public void setCreatedDate(String createdDate) {
        this.createdDate = createdDate;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setStatusText(String statusText) {
        this.statusText = statusText;
    }

}
