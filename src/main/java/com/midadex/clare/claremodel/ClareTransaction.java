package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;

/**
 * Transaction result read back from the server. Every field starts as null, and Gson leaves a
 * field at that value when its key is absent, so callers must null-check before comparing status
 * or responseCode.
 */
public class ClareTransaction extends BaseModel {

    @Expose
    public String transactionId = null;

    @Expose
    public String requestId = null;

    @Expose
    public String operatorCode = null;

    @Expose
    public String status = null;

    @Expose
    public String responseCode = null;

    @Expose
    public String errorMessage = null;

    /**
     * amount and timestamp stay as raw text; nothing here parses them.
     */
    @Expose
    public String amount = null;

    @Expose
    public String timestamp = null;

    public String getTransactionId() { return transactionId; }
    public String getRequestId() { return requestId; }
    public String getErrorMessage() { return errorMessage; }
    public String getOperatorCode() { return operatorCode; }
    public String getAmount() { return amount; }
    public String getStatus() { return status; }
    public String getTimestamp() { return timestamp; }
    public String getResponseCode() { return responseCode; }

    public void setTransactionId(String transactionId) { this.transactionId = transactionId; }
    public void setRequestId(String requestId) { this.requestId = requestId; }
    public void setStatus(String status) { this.status = status; }
    public void setOperatorCode(String operatorCode) { this.operatorCode = operatorCode; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setErrorMessage(String errorMessage) { this.errorMessage = errorMessage; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setResponseCode(String responseCode) { this.responseCode = responseCode; }
}
