package com.midadex.model;

/**
 * Identifier and display name pair. Both start null and stay null when absent from the JSON.
 */
public class DownlineUser extends BaseModel {
    @com.google.gson.annotations.Expose
    public String customerId = null;

    @com.google.gson.annotations.Expose
    public String customerName = null;

    public String getCustomerName() {
        return customerName;
    }

    public String getCustomerId() {
        return customerId;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

}
