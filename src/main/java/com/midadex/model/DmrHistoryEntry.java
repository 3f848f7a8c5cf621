/*
 * Transaction history record whose Gson-exposed text fields start as empty strings, so reads
 * return "" rather than null until a value is set or parsed. getRequestRefund turns the two refund
 * fields into a label, testing the request case first and then the processed codes. createdDate
 * and dateFormat carry no @Expose, so Gson set to exclude fields without @Expose skips them;
 * nothing in this class fills createdDate or uses dateFormat.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DmrHistoryEntry extends BaseModel{

	@Expose
	public String time = "";
	@Expose
	public String summary = "";
	@Expose
	public String amount = "";
	@Expose
	public String mobile = "";
	@Expose
	public String deduction = "";
	@Expose
	public String customerName = "";
	@Expose
	public String balance = "";
	@Expose
	public String status = "";
	/**
	 * Compared with "true" by exact, case-sensitive equals, so "True" or "1" does not count as a
	 * request.
	 */
	@Expose
	public String isRefundRequest = "";
	/**
	 * Read as a code in getRequestRefund, e.g. "0" with isRefundRequest "true" gives "Pending...",
	 * while "0" with "false" falls through to "Complain".
	 */
	@Expose
	public String isRefundProcessed = "";
	@Expose
	public String txnId = "";
	@Expose
	public String provider = "";
	@Expose
	public String opTranId = "";
	@Expose
	public String closedAt = "";
	/**
	 * Starts null and has no getter or setter here.
	 */
	public Date createdDate = null;
	/**
	 * Same pattern as the other transaction history models. It has no zone, so the device default time zone
	 * applies. Use one instance from one thread at a time.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * "Pending..." needs isRefundProcessed "0" and isRefundRequest exactly "true". Codes other than "1" or
	 * "2" give "Complain". A null isRefundProcessed throws NullPointerException.
	 */
	public String getRequestRefund(){
		if(isRefundProcessed.equals("0") && isRefundRequest.equals("true")){
			return "Pending...";
		}else if(isRefundProcessed.equals("1")){
			return "Accepted";
		}else if(isRefundProcessed.equals("2")){
			return "Complain Solved";
		}
		// Also reached for the defaults, since "" matches no code, so a fresh entry reads
		// "Complain".
		return "Complain";
	}
	public String getAmount() { return amount; }
	public String getBalance() { return balance; }
	public String getDeduction() { return deduction; }
	public String getMobile() { return mobile; }

	public String getProvider() { return provider; }
	public String getOpTranId() { return opTranId; }
	public String getStatus() { return status; }

	public String getSummary() { return summary; }
	public String getTime() { return time; }
	public String getTxnId() { return txnId; }
	public void setAmount(String amount) { this.amount = amount; }
	public void setBalance(String balance) { this.balance = balance; }
	public void setDeduction(String deduction) { this.deduction = deduction; }

	public void setIsRefundProcessed(String isRefundProcessed) { this.isRefundProcessed = isRefundProcessed; }
	public void setIsRefundRequest(String isRefundRequest) { this.isRefundRequest = isRefundRequest; }
	public void setMobile(String mobile) { this.mobile = mobile; }

	public void setProvider(String provider) { this.provider = provider; }
	public void setOpTranId(String opTranId) { this.opTranId = opTranId; }
	public void setStatus(String status) { this.status = status; }
	public void setSummary(String summary) { this.summary = summary; }
	public void setTime(String time) { this.time = time; }
	public void setTxnId(String txnId) { this.txnId = txnId; }


}
