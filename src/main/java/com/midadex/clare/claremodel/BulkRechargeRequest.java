package com.midadex.clare.claremodel;

import com.midadex.model.BaseModel;

/**
 * Bulk recharge form values, all kept as strings.
 */
public class BulkRechargeRequest extends BaseModel {
    public String operator="";
    /**
     * amount and balance start at "0" and type at "BULK", so a request sent without calling the
     * setters still carries those values.
     */
    public String amount="0";
    public String balance="0";
    public String type="BULK";
    public String remark="";
    public String note="";


    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getOperator() {
        return operator;
    }

    public void setOperator(String operator) {
        this.operator = operator;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }


    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }
}
