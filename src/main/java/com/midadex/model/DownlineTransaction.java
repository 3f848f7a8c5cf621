/*
 * Holds one transfer row as twelve public string fields; each has a getter and a setter except
 * userName, which only has a setter and is otherwise read from the field.
 */
package com.midadex.model;

/**
 * Transfer record exchanged as JSON through Gson. Every value, including amount and
 * timestamp, is kept as received text, and nothing here parses or validates it.
 */
public class DownlineTransaction extends BaseModel {

    @com.google.gson.annotations.Expose
    public String userName=null;

    @com.google.gson.annotations.Expose
    public String name=null;

    /**
     * amountCharged is stored beside amount, and nothing here derives one from the other, so the
     * two can hold different values.
     */
    @com.google.gson.annotations.Expose
    public String amountCharged=null;

    @com.google.gson.annotations.Expose
    public String number=null;

    @com.google.gson.annotations.Expose
    public String amount=null;

    /**
     * status starts null and stays null when the reply omits it, so compare it as
     * constant.equals(status) or null-check it first.
     */
    @com.google.gson.annotations.Expose
    public String status=null;

    @com.google.gson.annotations.Expose
    public String provider=null;

    @com.google.gson.annotations.Expose
    public String providerType=null;

    /**
     * txnId, reqId and opTxnId are three separate identifiers; none is filled from another, so
     * each may be null on its own.
     */
    @com.google.gson.annotations.Expose
    public String txnId=null;

    @com.google.gson.annotations.Expose
    public String reqId=null;

    @com.google.gson.annotations.Expose
    public String opTxnId=null;

    @com.google.gson.annotations.Expose
    public String timestamp=null;


    public String getAmountCharged() {
        return amountCharged;
    }

    public String getAmount() {
        return amount;
    }

    public String getNumber() {
        return number;
    }

    public String getOpTxnId() {
        return opTxnId;
    }

    public String getProvider() {
        return provider;
    }

    public String getProviderType() {
        return providerType;
    }

    public String getReqId() {
        return reqId;
    }

    public String getStatus() {
        return status;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getName() {
        return name;
    }

    public void setAmountCharged(String amountCharged) {
        this.amountCharged = amountCharged;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOpTxnId(String opTxnId) {
        this.opTxnId = opTxnId;
    }

    public void setProvider(String provider) {
        this.provider = provider;
    }

    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

    public void setReqId(String reqId) {
        this.reqId = reqId;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setTxnId(String txnId) {
        this.txnId = txnId;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * This is the only accessor for userName; code that reads it uses the public field directly.
     */
    public void setUserName(String userName) {
        this.userName = userName;
    }

}
