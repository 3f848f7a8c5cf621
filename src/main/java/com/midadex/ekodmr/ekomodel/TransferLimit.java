package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

/**
 * Unlike BeneficiaryModel, fields start as null, so any value never set reads as null.
 */
public class TransferLimit extends BaseModel {

    public String referenceId, status, accountNumber, amount, remarks, date;

    public String getReferenceId() {
        return referenceId;
    }

    public String getStatus() {
        return status;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    /**
     * The parameter id is stored as referenceId.
     */
    public void setReferenceId(String id) {
        this.referenceId = id;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }
}
