/*
 * Holds one beneficiary's nickname, code, account number, account type, IFSC and bank name as
 * text. Values are filled through setters with no checks, and each getter returns null until its
 * setter runs.
 */
package com.midadex.spdmr.transfermodel;

import com.midadex.model.BaseModel;

/**
 * One SPaisa beneficiary of the sender, as the beneficiary list returns it.
 */
public class BeneficiaryModel extends BaseModel {
    private String nickname;
    private String beneCode;
    private String accountNumber;
    private String accountType;
    private String ifsc;
    private String bankName;

    /**
     * Two getter names differ from their setters: getNickName pairs with setNickname, and
     * getBeneficiaryCode pairs with setBeneCode.
     */
    public String getNickName() { return nickname; }
    public String getBeneficiaryCode() { return beneCode; }
    public String getAccountNumber() { return accountNumber; }
    public String getAccountType() { return accountType; }
    public String getIfsc() { return ifsc; }
    public String getBankName() { return bankName; }

    public void setNickname(String nickname) { this.nickname = nickname; }
    public void setBeneCode(String beneCode) { this.beneCode = beneCode; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public void setAccountType(String accountType) { this.accountType = accountType; }
    public void setIfsc(String ifsc) { this.ifsc = ifsc; }
    public void setBankName(String bankName) { this.bankName = bankName; }
}
