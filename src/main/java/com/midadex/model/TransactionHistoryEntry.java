/*
 * Holds one complaint record from JSON (subject, message, reply, attachment, people, category and
 * status fields) as strings that start empty rather than null. getStatusText turns the statusCode
 * and pendingFlag pair into a display label, and the other accessors pass values through
 * unchanged.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TransactionHistoryEntry extends BaseModel{

	/**
	 * The empty-string defaults let getStatusText call equals without null checks, as long as
	 * neither JSON nor a setter stores null.
	 */
	@Expose
	public String id = "";
	@Expose
	public String subject = "";
	@Expose
	public String message = "";
	@Expose
	public String attachmentUrl = "";
	@Expose
	public String reply = "";
	@Expose
	public String customerName = "";
	@Expose
	public String categoryName = "";
	@Expose
	public String phoneNumber = "";
	@Expose
	public String pendingFlag = "";
	@Expose
	public String statusCode = "";
	@Expose
	public String assigneeName = "";
	@Expose
	public String priorityLevel = "";
	@Expose
	public String closedAt = "";
	@Expose
	public String resolutionNote = "";
	@Expose
	public String escalation = "";
	@Expose
	public String departmentName = "";
	@Expose
	public String closeReason = "";
	public Date createdDate = null;
	/**
	 * The pattern expects a literal T between the date and a seconds-precision time and carries no
	 * zone, so parsing uses the JVM default time zone.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * The checks run in order. "0" with pendingFlag exactly "true" gives "Pending...", while "1"
	 * gives "Accepted" and "2" gives "Complain Solved" whatever pendingFlag holds. Anything else,
	 * such as "0" with "false", or "" or "3", falls through to "Complain".
	 */
	public String getStatusText(){
		// statusCode must be non-null. pendingFlag is compared only when statusCode is "0", and
		// the match is case-sensitive, so "True" does not count as pending.
		if(statusCode.equals("0") && pendingFlag.equals("true")){
			return "Pending...";
		}else if(statusCode.equals("1")){
			return "Accepted";
		}else if(statusCode.equals("2")){
			return "Complain Solved";
		}
		return "Complain";
	}

	public void setId(String id) { this.id = id; }
	public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }
	public String getMessage() { return message; }
	public String getCategoryName() { return categoryName; }
	public String getReply() { return reply; }
	public String getAttachmentUrl() { return attachmentUrl; }
	public String getPriorityLevel() { return priorityLevel; }
	public String getResolutionNote() { return resolutionNote; }
	public String getCloseReason() { return closeReason; }
	public String getDepartmentName() { return departmentName; }
	public String getPhoneNumber() { return phoneNumber; }
	public String getSubject() { return subject; }
	public String getId() { return id; }
	public String getAssigneeName() { return assigneeName; }

	public void setMessage(String message) { this.message = message; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public void setReply(String reply) { this.reply = reply; }
	public void setEscalation(String escalation) { this.escalation = escalation; }

	public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
	public void setPendingFlag(String pendingFlag) { this.pendingFlag = pendingFlag; }
	public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl; }

	public void setPriorityLevel(String priorityLevel) { this.priorityLevel = priorityLevel; }
	public void setResolutionNote(String resolutionNote) { this.resolutionNote = resolutionNote; }
	public void setCloseReason(String closeReason) { this.closeReason = closeReason; }
	public void setDepartmentName(String departmentName) { this.departmentName = departmentName; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public void setSubject(String subject) { this.subject = subject; }
}
