/*
 * Plain holder for a bank name and an ifsc string; both start null and setters store arguments
 * unchanged.
 */
package com.midadex.model;

public class BankIfsc extends BaseModel {
	public String bankName;
	public String ifsc;

	public String getBankName() { return bankName; }
	public String getIfsc() { return ifsc; }

	public void setBankName(String bankName) { this.bankName = bankName; }
	public void setIfsc(String ifsc) { this.ifsc = ifsc; }
}
