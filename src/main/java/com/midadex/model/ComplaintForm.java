package com.midadex.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ComplaintForm extends BaseModel{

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
	public String resolutionNote = "";
	@Expose
	public String closedAt = "";
	public Date createdDate = null;
	/**
	 * Same pattern as the other complaint models. It has no zone, so the device default time zone
	 * applies. Use one instance from one thread at a time.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	/**
	 * "Pending..." needs statusCode "0" and pendingFlag exactly "true". Codes other than "1" or
	 * "2" give "Complain". A null statusCode throws NullPointerException.
	 */
	public String getStatusText(){
		if(statusCode.equals("0") && pendingFlag.equals("true")){
			return "Pending...";
		}else if(statusCode.equals("1")){
			return "Accepted";
		}else if(statusCode.equals("2")){
			return "Complain Solved";
		}
		return "Complain";
	}
	public String getMessage() { return message; }
	public String getCategoryName() { return categoryName; }
	public String getReply() { return reply; }
	public String getAttachmentUrl() { return attachmentUrl; }

	public String getPriorityLevel() { return priorityLevel; }
	public String getResolutionNote() { return resolutionNote; }
	public String getPhoneNumber() { return phoneNumber; }

	public String getSubject() { return subject; }
	public String getId() { return id; }
	public String getAssigneeName() { return assigneeName; }
	public void setMessage(String message) { this.message = message; }
	public void setCategoryName(String categoryName) { this.categoryName = categoryName; }
	public void setReply(String reply) { this.reply = reply; }

	public void setStatusCode(String statusCode) { this.statusCode = statusCode; }
	public void setPendingFlag(String pendingFlag) { this.pendingFlag = pendingFlag; }
	public void setAttachmentUrl(String attachmentUrl) { this.attachmentUrl = attachmentUrl; }

	public void setPriorityLevel(String priorityLevel) { this.priorityLevel = priorityLevel; }
	public void setResolutionNote(String resolutionNote) { this.resolutionNote = resolutionNote; }
	public void setPhoneNumber(String phoneNumber) { this.phoneNumber = phoneNumber; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setId(String id) { this.id = id; }
	public void setAssigneeName(String assigneeName) { this.assigneeName = assigneeName; }


}
