/*
 * Holds one settlement account's id, account number, holder name and IFSC code as text. It has
 * plain getters and setters with no checks, so each value stays null until its setter runs.
 */
package com.midadex.settlement.model;

import com.midadex.model.BaseModel;

/**
 * One payout settlement account of the user, as the settlement list returns it.
 */
public class Settlement extends BaseModel {

    /**
     * All four values are strings, so an account number keeps any leading zeros.
     */
    private String id, accountNumber, accountName, ifsc;

    public String getId() { return id; }
    public String getAccountNumber() { return accountNumber; }
    public String getAccountName() { return accountName; }
    public String getIfsc() { return ifsc; }

    public void setId(String id) { this.id = id; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setAccountName(String accountName) { this.accountName = accountName; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
}
