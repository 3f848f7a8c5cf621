package com.dalvanex.upisdk.model;

/**
 * The server's answer to a reported payment: statuscode SUCCESS, PENDING or FAILED and a status
 * message. When the report could not be made, status carries the error and statuscode is null.
 */
public class TransactionRes {
    private String statuscode;
    private String status;
    private String orderId;

    public TransactionRes(String status, String orderId) {
        this.status = status;
        this.orderId = orderId;
    }

    public String getStatuscode() {
        return statuscode;
    }

    public String getStatus() {
        return status;
    }

    @Override
    public String toString() {
        return "TransactionRes{statuscode='" + statuscode + "', status='" + status + "', orderId='" + orderId + "'}";
    }
}
