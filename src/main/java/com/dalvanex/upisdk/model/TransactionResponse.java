/*
 * Holds the UPI app's answer as readAnswer parsed it, plus the order id, amount and format that
 * are set later, as the body posted to the callback URL. Gson turns the fields, not the getters,
 * into JSON, so approvalRefNo, txnRef and generatedUri are sent even though they have no getters.
 */
package com.dalvanex.upisdk.model;

/**
 * What the UPI app answered (txnId, responseCode, ApprovalRefNo, Status, txnRef of its response
 * text), reported to the order's callback URL together with the order id, amount and format.
 */
public class TransactionResponse {
    private String txnId;
    private String responseCode;
    private String approvalRefNo;
    private String status;
    private String txnRef;
    private String generatedUri;
    /**
     * The constructor does not set these three fields; only their setters fill them.
     */
    private String orderId;
    private String amt;
    private String format;

    public TransactionResponse(String txnId, String responseCode, String approvalRefNo, String status,
                               String txnRef, String generatedUri) {
        this.txnId = txnId;
        this.responseCode = responseCode;
        this.approvalRefNo = approvalRefNo;
        this.status = status;
        this.txnRef = txnRef;
        this.generatedUri = generatedUri;
    }

    public String getTxnId() {
        return txnId;
    }

    public String getResponseCode() {
        return responseCode;
    }

    public String getStatus() {
        return status;
    }

    public void setGeneratedUri(String generatedUri) {
        this.generatedUri = generatedUri;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getAmt() {
        return amt;
    }

    public void setAmt(String amt) {
        this.amt = amt;
    }

    public String getFormat() {
        return format;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    @Override
    public String toString() {
        // Leaves out generatedUri and format.
        return "TransactionResponse{txnId='" + txnId + "', responseCode='" + responseCode + "', approvalRefNo='"
                + approvalRefNo + "', status='" + status + "', txnRef='" + txnRef + "', orderId='" + orderId
                + "', amt='" + amt + "'}";
    }
}
