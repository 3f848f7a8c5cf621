package com.midadex.model;

public class PaymentRequest extends BaseModel {
    public String payerId = null;
    public String payeeId = null;
    /**
     * amount and currency are separate text values. Read them together, since amount alone does
     * not say which currency it is in.
     */
    public String amount = null;
    public String currency = null;
    public String reference = null;
    public String description = null;
    public String callbackUrl = null;
    /**
     * expiry, createdAt and updatedAt are text as received. Nothing here parses them or checks
     * expiry against the current time.
     */
    public String expiry = null;
    public String createdAt = null;
    public String updatedAt = null;
    public String status = null;

    public String getStatus() {
        return status;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReference() {
        return reference;
    }

    public String getPayerId() {
        return payerId;
    }

    public String getDescription() {
        return description;
    }

    public String getCallbackUrl() {
        return callbackUrl;
    }

    public String getPayeeId() {
        return payeeId;
    }


    public void setStatus(String status) {
        this.status = status;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setCallbackUrl(String callbackUrl) {
        this.callbackUrl = callbackUrl;
    }

    public void setPayeeId(String payeeId) {
        this.payeeId = payeeId;
    }
}
