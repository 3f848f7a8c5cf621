package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;

/**
 * Transaction result read back from the server. Every field starts as null, and Gson leaves a
 * field at that value when its key is absent, so callers must null-check before comparing status
 * or yourCost.
 */
public class ClareTransaction extends BaseModel {

    @Expose
    public String accountName = null;

    @Expose
    public String accountNumber = null;

    @Expose
    public String ifsc = null;

    @Expose
    public String status = null;

    @Expose
    public String yourCost = null;

    @Expose
    public String transferAmount = null;

    /**
     * rrn and timestamp stay as raw text; nothing here parses them.
     */
    @Expose
    public String rrn = null;

    @Expose
    public String timestamp = null;

    public String getAccountName() { return accountName; }
    public String getAccountNumber() { return accountNumber; }
    public String getTransferAmount() { return transferAmount; }
    public String getIfsc() { return ifsc; }
    public String getRrn() { return rrn; }
    public String getStatus() { return status; }
    public String getTimestamp() { return timestamp; }
    public String getYourCost() { return yourCost; }

    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setStatus(String status) { this.status = status; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public void setRrn(String rrn) { this.rrn = rrn; }
    public void setTransferAmount(String transferAmount) { this.transferAmount = transferAmount; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setYourCost(String yourCost) { this.yourCost = yourCost; }
}
