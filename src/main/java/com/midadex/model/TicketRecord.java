package com.midadex.model;

public class TicketRecord extends BaseModel {
	/**
	 * String fields start null; check before calling methods on any of them.
	 */
	public String ownerId;
	/**
	 * status, resolved, solved, archived and closedAt are stored independently. Nothing in this
	 * class keeps them in step.
	 */
	public String status;
	public String reason;
	public String title;
	public String description;
	public String category;
	public String priority;
	public String department;
	public String assignee;
	public String attachment;
	public String statusNote;
	public String ticketTitle;
	public String phoneExt;
	public String website;
	public String contactName;
	public String orderNumber;
	public String comment;
	public String replyText;
	public String version;
	/**
	 * Boolean flags default to false, so an unset flag reads as off.
	 */
	public boolean enabled;
	/**
	 * referenceCode and referenceCode2 are separate values. getReferenceCode reads the first;
	 * getReference and setReference handle the second.
	 */
	public String referenceCode;
	/**
	 * Timestamps such as createdAt, date, deadline and closedAt are raw strings; no format is
	 * enforced or parsed here.
	 */
	public String createdAt;
	public String modifiedBy;
	/**
	 * Reached by accessors under the property name "reference", so bean-style tools see that name,
	 * not referenceCode2.
	 */
	public String referenceCode2;
	public String fileName;
	public String imageUrl;
	public String approver;
	public boolean active;
	public String reviewer;
	public String firstName;
	public String lastName;
	public String middleName;
	public String phone;
	public String email;
	public String address;
	public String city;
	public String region;
	public String zipCode;
	public String notes;
	public String mobile;
	public String extra;
	public String location;
	public String label;
	public String source;
	public String tag;
	/**
	 * resolved and solved are independent flags; setting one leaves the other unchanged.
	 */
	public boolean resolved;
	public String date;
	public String deadline;
	public boolean hidden;
	public boolean urgent;
	public boolean archived;
	public boolean solved;
	public String code;
	public String name;
	public String groupName;
	public boolean flagged;
	public boolean verified;
	public String memo;
	public String reviewNote;
	public String closedAt;
	public boolean reopened;
	public String subject;
	public boolean escalated;

	/**
	 * Paging and query fields start at 0 and "" rather than null, so a fresh record reads without
	 * null checks. A setter can still store null in the strings.
	 */
	public int retryCount = 0;
	public int pageNumber = 0;
	/**
	 * No range check; negative counts and limits are stored as given.
	 */
	public int total = 0;
	public int limit = 0;
	public String sortOrder = "";
	public String filter = "";
	public String query = "";

	/**
	 * Accessors are plain field reads and writes with no validation, copying or null handling.
	 */
	public String getReason() { return reason; }
	public void setActive(boolean active) { this.active = active; }
	public void setLocation(String location) { this.location = location; }
	public String getReplyText() { return replyText; }
	public void setPriority(String priority) { this.priority = priority; }
	public void setCreatedAt(String createdAt) { this.createdAt = createdAt; }
	public String getOrderNumber() { return orderNumber; }
	public void setTitle(String title) { this.title = title; }
	public void setSource(String source) { this.source = source; }
	public String getWebsite() { return website; }
	public void setOwnerId(String ownerId) { this.ownerId = ownerId; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getPhoneExt() { return phoneExt; }
	public void setUrgent(boolean urgent) { this.urgent = urgent; }
	public void setReviewer(String reviewer) { this.reviewer = reviewer; }
	public String getContactName() { return contactName; }
	public void setAssignee(String assignee) { this.assignee = assignee; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getName() { return name; }
	public void setDepartment(String department) { this.department = department; }
	public void setApprover(String approver) { this.approver = approver; }
	public String getCode() { return code; }
	public void setEmail(String email) { this.email = email; }
	public void setTicketTitle(String ticketTitle) { this.ticketTitle = ticketTitle; }
	public String getSortOrder() { return sortOrder; }
	public void setVerified(boolean verified) { this.verified = verified; }
	public void setAttachment(String attachment) { this.attachment = attachment; }
	public int getLimit() { return limit; }
	public void setRegion(String region) { this.region = region; }
	public int getTotal() { return total; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getStatus() { return status; }
	public void setCity(String city) { this.city = city; }
	public String getNotes() { return notes; }
	public void setFlagged(boolean flagged) { this.flagged = flagged; }
	public int getPageNumber() { return pageNumber; }
	public void setAddress(String address) { this.address = address; }
	public int getRetryCount() { return retryCount; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public String getQuery() { return query; }
	public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }
	public String getFilter() { return filter; }
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public String getFirstName() { return firstName; }
	public void setReviewNote(String reviewNote) { this.reviewNote = reviewNote; }
	public String getMobile() { return mobile; }
	public void setClosedAt(String closedAt) { this.closedAt = closedAt; }
	public String getLastName() { return lastName; }
	public void setDeadline(String deadline) { this.deadline = deadline; }
	public String getMiddleName() { return middleName; }
	public void setEscalated(boolean escalated) { this.escalated = escalated; }
	public String getLabel() { return label; }
	public void setTag(String tag) { this.tag = tag; }
	public String getDate() { return date; }
	public void setExtra(String extra) { this.extra = extra; }
	public String getLocation() { return location; }
	public void setReferenceCode(String referenceCode) { this.referenceCode = referenceCode; }
	public String getCreatedAt() { return createdAt; }
	public void setArchived(boolean archived) { this.archived = archived; }
	public String getSource() { return source; }
	public void setMemo(String memo) { this.memo = memo; }
	public String getComment() { return comment; }
	public String getImageUrl() { return imageUrl; }
	public void setVersion(String version) { this.version = version; }
	/**
	 * Reads referenceCode2, not referenceCode.
	 */
	public String getReference() { return referenceCode2; }
	public String getReviewer() { return reviewer; }
	public void setReason(String reason) { this.reason = reason; }
	public String getCategory() { return category; }
	public String getGroupName() { return groupName; }
	public void setReopened(boolean reopened) { this.reopened = reopened; }
	public String getSubject() { return subject; }
	public String getApprover() { return approver; }
	public void setReplyText(String replyText) { this.replyText = replyText; }
	public String getDescription() { return description; }
	public String getTicketTitle() { return ticketTitle; }
	public void setOrderNumber(String orderNumber) { this.orderNumber = orderNumber; }
	public String getFileName() { return fileName; }
	public String getAttachment() { return attachment; }
	public void setWebsite(String website) { this.website = website; }
	public String getPriority() { return priority; }
	public boolean isResolved() { return resolved; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public String getTitle() { return title; }
	public boolean isSolved() { return solved; }
	public void setPhoneExt(String phoneExt) { this.phoneExt = phoneExt; }
	public String getOwnerId() { return ownerId; }
	public boolean isActive() { return active; }
	public void setContactName(String contactName) { this.contactName = contactName; }
	public String getAssignee() { return assignee; }
	public boolean isUrgent() { return urgent; }
	public void setName(String name) { this.name = name; }
	public String getDepartment() { return department; }
	public boolean isVerified() { return verified; }
	public void setCode(String code) { this.code = code; }
	public String getEmail() { return email; }
	public boolean isFlagged() { return flagged; }
	public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
	public String getRegion() { return region; }
	public boolean isEnabled() { return enabled; }
	public void setLimit(int limit) { this.limit = limit; }
	public String getPhone() { return phone; }
	public boolean isEscalated() { return escalated; }
	public void setTotal(int total) { this.total = total; }
	public String getCity() { return city; }
	public boolean isArchived() { return archived; }
	public void setStatus(String status) { this.status = status; }
	public String getAddress() { return address; }
	public boolean isReopened() { return reopened; }
	public void setNotes(String notes) { this.notes = notes; }
	public String getZipCode() { return zipCode; }
	public boolean isHidden() { return hidden; }
	public void setPageNumber(int pageNumber) { this.pageNumber = pageNumber; }
	public String getModifiedBy() { return modifiedBy; }
	public void setComment(String comment) { this.comment = comment; }
	public void setRetryCount(int retryCount) { this.retryCount = retryCount; }
	public String getReviewNote() { return reviewNote; }
	/**
	 * Writes referenceCode2; referenceCode changes only through setReferenceCode or the field
	 * itself.
	 */
	public void setReference(String reference) { this.referenceCode2 = reference; }
	public void setQuery(String query) { this.query = query; }
	public String getClosedAt() { return closedAt; }
	public void setStatusNote(String statusNote) { this.statusNote = statusNote; }
	public void setFilter(String filter) { this.filter = filter; }
	public String getDeadline() { return deadline; }
	public void setResolved(boolean resolved) { this.resolved = resolved; }
	public void setFirstName(String firstName) { this.firstName = firstName; }
	public String getTag() { return tag; }
	public void setCategory(String category) { this.category = category; }
	public void setMobile(String mobile) { this.mobile = mobile; }
	public String getExtra() { return extra; }
	public void setSolved(boolean solved) { this.solved = solved; }
	public void setLastName(String lastName) { this.lastName = lastName; }
	public String getReferenceCode() { return referenceCode; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setMiddleName(String middleName) { this.middleName = middleName; }
	public String getMemo() { return memo; }
	public void setDescription(String description) { this.description = description; }
	public void setLabel(String label) { this.label = label; }
	public String getVersion() { return version; }
	public void setFileName(String fileName) { this.fileName = fileName; }
	public void setDate(String date) { this.date = date; }
}
