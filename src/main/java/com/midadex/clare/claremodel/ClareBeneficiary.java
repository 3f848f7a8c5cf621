package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;

/**
 * Request body for a transaction. Every field starts as an empty string, so Gson writes "" for
 * anything never set instead of leaving the key out.
 */
public class ClareBeneficiary extends BaseModel {

    @Expose
    public String customerId = "";

    @Expose
    public String name = "";

    @Expose
    public String mobile = "";

    @Expose
    public String amount = "";

    @Expose
    public String reqId = "";

    @Expose
    public String status = "";

    @Expose
    public String remark = "";

    @Expose
    public String message = "";

    public String getName() { return name; }
    public String getMobile() { return mobile; }
    public String getStatus() { return status; }
    public String getCustomerId() { return customerId; }
    public String getAmount() { return amount; }
    public String getReqId() { return reqId; }
    public String getMessage() { return message; }

    public void setName(String name) { this.name = name; }
    public void setMobile(String mobile) { this.mobile = mobile; }
    public void setStatus(String status) { this.status = status; }
    public void setCustomerId(String customerId) { this.customerId = customerId; }
    public void setAmount(String amount) { this.amount = amount; }
    public void setRemark(String remark) { this.remark = remark; }
    public void setReqId(String reqId) { this.reqId = reqId; }
    public void setMessage(String message) { this.message = message; }
}
