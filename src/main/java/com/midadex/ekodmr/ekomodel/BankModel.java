/*
 * Holds one bank entry as public strings, with getters for name, code, id and IFSC, and setters
 * for all seven fields.
 */
package com.midadex.ekodmr.ekomodel;

import com.midadex.model.BaseModel;

/**
 * One bank of the Eko bank list with the services it offers; each value is the text sent.
 */
public class BankModel extends BaseModel {

    /**
     * All seven fields start as null. The NEFT, IMPS and account-verification flags have setters
     * but no getters here, so they are read directly from these public fields.
     */
    public String bankName, bankCode, bankId, ifsc, neftAvailability, impsAvailability, accountVerificationAvailable;

    public String getBankName() { return bankName; }
    public String getBankCode() { return bankCode; }
    public String getBankId() { return bankId; }
    public String getIfsc() { return ifsc; }

    public void setBankName(String bankName) { this.bankName = bankName; }
    public void setBankCode(String bankCode) { this.bankCode = bankCode; }
    public void setBankId(String bankId) { this.bankId = bankId; }
    public void setNeftAvailability(String neftAvailability) { this.neftAvailability = neftAvailability; }
    public void setImpsAvailability(String impsAvailability) { this.impsAvailability = impsAvailability; }
    public void setAccountVerificationAvailable(String accountVerificationAvailable) { this.accountVerificationAvailable = accountVerificationAvailable; }
}
