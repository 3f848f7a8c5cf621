/*
 * Holds one bank account record as strings: holder name, number, bank, branch, IFSC, wallet type
 * and the isMain and isDmr flags, each set through its own setter. Every field but walletType also
 * has a getter, and walletType is read through its public field. The flags are text rather than
 * booleans, so callers compare strings. Nothing here checks the IFSC or account number format.
 */
package com.midadex.model;

public class BankAccount extends BaseModel {
	/**
	 * accountNumber and branchName are stored separately; nothing here derives one from the other.
	 */
	public String id;
	public String accountName;
	public String branchName;
	public String accountNumber;
	public String bankName;
	public String walletType;
	public String ifsc;
	public String isMain;
	public String isDmr;

	public String getAccountName() { return accountName; }
	public String getAccountNumber() { return accountNumber; }
	public String getBankName() { return bankName; }
	public String getBranchName() { return branchName; }
	public String getId() { return id; }
	public String getIfsc() { return ifsc; }
	public String getIsDmr() { return isDmr; }
	public String getIsMain() { return isMain; }

	public void setAccountName(String accountName) { this.accountName = accountName; }
	public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
	public void setBankName(String bankName) { this.bankName = bankName; }
	public void setBranchName(String branchName) { this.branchName = branchName; }
	public void setId(String id) { this.id = id; }
	public void setIfsc(String ifsc) { this.ifsc = ifsc; }
	public void setIsDmr(String isDmr) { this.isDmr = isDmr; }
	public void setIsMain(String isMain) { this.isMain = isMain; }
	public void setWalletType(String walletType) { this.walletType = walletType; }
}
