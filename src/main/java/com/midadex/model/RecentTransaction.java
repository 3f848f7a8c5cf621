/*
 * Holds one entry's text fields, each null until set and each marked @Expose, so a Gson built to
 * require that annotation reads and writes only these. createdDate and dateFormat have no @Expose,
 * so such a Gson skips them, and no method here parses a string into createdDate.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RecentTransaction extends BaseModel{

	@Expose
	public String ticketId = null;
	@Expose
	public String title = null;
	@Expose
	public String description = null;
	@Expose
	public String createdBy= null;
	@Expose
	public String updatedBy = null;
	@Expose
	public String remarks = null;
	@Expose
	public String startDate = null;
	@Expose
	public String endDate = null;
	/**
	 * startDate, endDate, dueDate and closedDate are plain strings; no order such as start before
	 * end is checked.
	 */
	@Expose
	public String dueDate = null;
	@Expose
	public String closedDate = null;
	/**
	 * Text, not a number, so any string is kept as given.
	 */
	@Expose
	public String rating = null;
	@Expose
	public String feedback = null;
	/**
	 * Starts null and no method here assigns it, so readers must handle null.
	 */
	public Date createdDate = null;
	/**
	 * Pattern is year-month-day, a literal T, and 24-hour time to seconds. It has no zone, so the
	 * device default applies. Don't let two threads use one instance at once.
	 */
	public SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");

	public String getDescription() { return description; }

	public void setDescription(String description) { this.description = description; }
	public void setUpdatedBy(String updatedBy) { this.updatedBy = updatedBy; }
	public void setCreatedBy(String createdBy) { this.createdBy = createdBy; }
	public void setClosedDate(String closedDate) { this.closedDate = closedDate; }
	public void setDueDate(String dueDate) { this.dueDate = dueDate; }

	public void setTitle(String title) { this.title = title; }

	public void setRemarks(String remarks) { this.remarks = remarks; }
	public String getTitle() { return title; }

	public void setTicketId(String ticketId) { this.ticketId = ticketId; }
	public void setRating(String rating) { this.rating = rating; }
	public void setStartDate(String startDate) { this.startDate = startDate; }
	public String getTicketId() { return ticketId; }
	public void setEndDate(String endDate) { this.endDate = endDate; }
	public String getStartDate() { return startDate; }
	public String getEndDate() { return endDate; }
	public void setFeedback(String feedback) { this.feedback = feedback; }
}
