package com.midadex.ekosettlement.model;

import com.midadex.model.BaseModel;

/**
 * One Eko settlement account: its id is the beneficiary id a settlement is sent to, and the bank
 * name is what each row shows as the account name.
 */
public class SettlementAccount extends BaseModel {

    private String id, accountNo, bank, ifsc;

    public String getBeneId() { return id; }
    public String getAccountNumber() { return accountNo; }
    public String getAccountName() { return bank; }
    public String getIfsc() { return ifsc; }

    public void setId(String id) { this.id = id; }
    public void setAccountNo(String accountNo) { this.accountNo = accountNo; }
    public void setBank(String bank) { this.bank = bank; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
}
