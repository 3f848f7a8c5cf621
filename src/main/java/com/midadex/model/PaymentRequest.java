/*
 * Holds a payment request as plain text: the parties, the amount and currency, identifiers, a
 * description and callback address, timing and status, and the payment mode and bank details.
 * Every field is public, starts null, and has a getter and setter that store and return the value
 * unchanged. Nothing is trimmed, parsed or validated here. No field carries a serialization
 * annotation, so any key mapping depends on how the caller's serializer is set up.
 */
package com.midadex.model;

public class PaymentRequest extends BaseModel {
    /**
     * Null until set, so callers must handle null from any getter. For example, getAmount() on a
     * fresh instance returns null, and Double.parseDouble on that throws NullPointerException.
     */
    public String userName = null;
    public String payeeId = null;
    /**
     * Amount and currency are separate strings, and nothing checks that they are both set or that
     * they agree.
     */
    public String amount = null;
    public String currency = null;
    public String prId = null;
    public String description = null;
    /**
     * Stored as given; nothing checks that the text is a well-formed URL.
     */
    public String callbackUrl = null;
    /**
     * expiry, timestamp and updatedAt are text as received. Nothing here parses them or checks
     * expiry against the current time.
     */
    public String expiry = null;
    public String timestamp = null;
    public String updatedAt = null;
    /**
     * Free text, with no set of allowed values enforced here.
     */
    public String status = null;
    public String name = null;
    public String paymentMode = null;
    public String paymentModeId = null;
    public String type = null;
    public String bankId = null;
    public String bankName = null;
    public String accountNumber = null;

    public String getStatus() {
        return status;
    }

    public String getExpiry() {
        return expiry;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getAmount() {
        return amount;
    }

    public String getCurrency() {
        return currency;
    }

    public String getPrId() {
        return prId;
    }

    public String getUserName() {
        return userName;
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

    public String getName() {
        return name;
    }

    public String getPaymentMode() {
        return paymentMode;
    }

    public String getPaymentModeId() {
        return paymentModeId;
    }

    public String getType() {
        return type;
    }

    public String getBankId() {
        return bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public String getAccountNumber() {
        return accountNumber;
    }


    /**
     * Replaces status without touching updatedAt; callers that track changes must set that field
     * themselves.
     */
    public void setStatus(String status) {
        this.status = status;
    }

    public void setExpiry(String expiry) {
        this.expiry = expiry;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Accepts any text, null included. setAmount("abc") succeeds, and the problem shows only when
     * a caller parses the value.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public void setPrId(String prId) {
        this.prId = prId;
    }

    public void setUserName(String userName) {
        this.userName = userName;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPaymentMode(String paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setPaymentModeId(String paymentModeId) {
        this.paymentModeId = paymentModeId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBankId(String bankId) {
        this.bankId = bankId;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }
}
