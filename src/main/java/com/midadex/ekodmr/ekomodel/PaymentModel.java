/*
 * Holds one payment's order id, sender and receiver details, amount and remark as eight String
 * fields, each with a plain getter and setter. Unlike BeneficiaryModel, the fields have no initial
 * value, so any field not set reads as null.
 */
package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

public class PaymentModel extends BaseModel {

    /**
     * The amount is kept as text and never parsed here, so any numeric check or formatting happens
     * wherever the value is used.
     */
    public String orderId, senderMobile, senderName, receiverName, receiverAccount, receiverMobile, amount, remark;


    public String getOrderId() {
        return orderId;
    }


    public String getReceiverMobile() {
        return receiverMobile;
    }

    public String getSenderName() {
        return senderName;
    }


    public String getSenderMobile() {
        return senderMobile;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public String getReceiverAccount() {
        return receiverAccount;
    }

    public String getRemark() {
        return remark;
    }

    public String getAmount() {
        return amount;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setReceiverMobile(String receiverMobile) {
        this.receiverMobile = receiverMobile;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public void setSenderMobile(String senderMobile) {
        this.senderMobile = senderMobile;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public void setReceiverAccount(String receiverAccount) {
        this.receiverAccount = receiverAccount;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }
}
