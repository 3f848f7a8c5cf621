/*
 * Holds one provider's settings as a mutable record: names, codes and contact text, label, type
 * and input settings for several extra form fields, amount and length limits, status flags, and
 * list sort, filter and query text. Each method is a one-line getter or setter over a single
 * field, so reading or writing through a method has the same effect as using the public field. No
 * method calls another or derives a value, and no call order is required.
 */
package com.midadex.model;

/**
 * Every field is public and each setter is a bare assignment, so a direct write and a setter call
 * change the record in the same way.
 */
public class ProviderConfig extends BaseModel {
	/**
	 * String fields start null; check before calling methods on any of them.
	 */
	public String field2InputType;
	/**
	 * numberType, enableFetchBill, solved, archived and closedAt are stored independently. Nothing in this
	 * class keeps them in step.
	 */
	public String numberType;
	public String reason;
	/**
	 * field1Type, field1InputType, field1Label, field1Enabled and field1Mandatory are set one by
	 * one; nothing requires them together, so a label can be present while the type is still null.
	 */
	public String field1Type;
	public String description;
	public String category;
	public String field1Label;
	public String field2Type;
	public String field2Label;
	/**
	 * Fields 7, 9 and 10 keep only a data type in this class, with no label or mandatory flag
	 * beside them.
	 */
	public String field7DataType;
	public String statusNote;
	public String ticketTitle;
	public String phoneExt;
	public String website;
	public String contactName;
	public String field9DataType;
	/**
	 * Held as raw text; nothing here parses it, so malformed JSON is stored without error and
	 * fails only where a caller parses it.
	 */
	public String amountJson;
	/**
	 * showField10, field1Enabled, field2Enabled and isEnabled hold flags as strings, so readers
	 * compare text; null, "" and a value such as "false" are all distinct from one another.
	 */
	public String showField10;
	public String version;
	/**
	 * Boolean flags default to false, so an unset flag reads as off.
	 */
	public boolean enabled;
	/**
	 * referenceCode and amountLabel are separate values. getReferenceCode reads the first;
	 * getAmountLabel and setAmountLabel handle the second.
	 */
	public String referenceCode;
	/**
	 * Timestamps such as deadline and closedAt are raw strings; no format is
	 * enforced or parsed here.
	 */
	public String field2Enabled;
	public String modifiedBy;
	public String amountLabel;
	public String field1InputType;
	public String imageUrl;
	public String approver;
	public boolean field1Mandatory;
	public String reviewer;
	/**
	 * No format or uniqueness check, so two records may carry the same code.
	 */
	public String providerCode;
	public String providerName;
	public String middleName;
	public String phone;
	public String email;
	public String address;
	public String city;
	public String region;
	public String zipCode;
	public String numberLabel;
	public String providerIcon;
	public String extra;
	public String location;
	public String providerType;
	public String field10DataType;
	public String tag;
	/**
	 * enableFetchBill and solved are independent flags; setting one leaves the other unchanged.
	 */
	public boolean enableFetchBill;
	/**
	 * Read through isNumberRequired; no setter exists for it here, so it changes only by writing
	 * the field.
	 */
	public boolean numberRequired;
	public String field1Enabled;
	/**
	 * Nothing compares deadline with closedAt or with any clock.
	 */
	public String deadline;
	public boolean hidden;
	public boolean field2Mandatory;
	public boolean archived;
	public boolean solved;
	/**
	 * Text field apart from the boolean enabled: getIsEnabled and setIsEnabled use this one, while
	 * isEnabled() and setEnabled use the boolean. The two can disagree, for example enabled true
	 * while this holds "0".
	 */
	public String isEnabled;
	public String providerService;
	public String groupName;
	public boolean flagged;
	public boolean verified;
	public String memo;
	public String reviewNote;
	public String closedAt;
	public boolean reopened;
	public String subject;
	/**
	 * escalated, flagged, reopened and verified are set one by one; nothing here clears one when
	 * another changes.
	 */
	public boolean escalated;

	/**
	 * Length, amount and query fields start at 0 and "" rather than null, so a fresh record reads without
	 * null checks. A setter can still store null in the strings.
	 */
	public int minLength = 0;
	/**
	 * Nothing compares minLength with maxLength; on a fresh record both are 0.
	 */
	public int maxLength = 0;
	/**
	 * No range check; negative counts and limits are stored as given.
	 */
	public int minAmount = 0;
	/**
	 * With both amount limits at 0 by default, a fresh record's range is 0 to 0 until set.
	 */
	public int maxAmount = 0;
	/**
	 * Free text; no fixed set of sort keys is enforced.
	 */
	public String sortOrder = "";
	public String filter = "";
	public String query = "";

	/**
	 * Accessors are plain field reads and writes with no validation, copying or null handling.
	 */
	public String getReason() { return reason; }
	/**
	 * A true here stands alone; field1Enabled is not changed to match.
	 */
	public void setField1Mandatory(boolean field1Mandatory) { this.field1Mandatory = field1Mandatory; }
	public void setLocation(String location) { this.location = location; }
	public String getShowField10() { return showField10; }
	public void setField1Label(String field1Label) { this.field1Label = field1Label; }
	public void setField2Enabled(String field2Enabled) { this.field2Enabled = field2Enabled; }
	public String getField9DataType() { return field9DataType; }
	public void setField1Type(String field1Type) { this.field1Type = field1Type; }
	public void setField10DataType(String field10DataType) { this.field10DataType = field10DataType; }
	/**
	 * Returned as stored; no URL check is made, so any text or null comes back.
	 */
	public String getWebsite() { return website; }
	public void setField2InputType(String field2InputType) { this.field2InputType = field2InputType; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public String getPhoneExt() { return phoneExt; }
	public void setField2Mandatory(boolean field2Mandatory) { this.field2Mandatory = field2Mandatory; }
	public void setReviewer(String reviewer) { this.reviewer = reviewer; }
	public String getContactName() { return contactName; }
	public void setField2Label(String field2Label) { this.field2Label = field2Label; }
	public void setGroupName(String groupName) { this.groupName = groupName; }
	public String getProviderService() { return providerService; }
	public void setField2Type(String field2Type) { this.field2Type = field2Type; }
	public void setApprover(String approver) { this.approver = approver; }
	/**
	 * Returns the text field, which starts null, not the boolean read by isEnabled().
	 */
	public String getIsEnabled() { return isEnabled; }
	public void setEmail(String email) { this.email = email; }
	public void setTicketTitle(String ticketTitle) { this.ticketTitle = ticketTitle; }
	public String getSortOrder() { return sortOrder; }
	public void setVerified(boolean verified) { this.verified = verified; }
	public void setField7DataType(String field7DataType) { this.field7DataType = field7DataType; }
	/**
	 * Returns 0 until set, which a caller cannot tell apart from a limit set to 0.
	 */
	public int getMaxAmount() { return maxAmount; }
	public void setRegion(String region) { this.region = region; }
	public int getMinAmount() { return minAmount; }
	public void setPhone(String phone) { this.phone = phone; }
	public String getNumberType() { return numberType; }
	public void setCity(String city) { this.city = city; }
	public String getNumberLabel() { return numberLabel; }
	public void setFlagged(boolean flagged) { this.flagged = flagged; }
	public int getMaxLength() { return maxLength; }
	public void setAddress(String address) { this.address = address; }
	public int getMinLength() { return minLength; }
	public void setZipCode(String zipCode) { this.zipCode = zipCode; }
	public String getQuery() { return query; }
	public void setModifiedBy(String modifiedBy) { this.modifiedBy = modifiedBy; }
	public String getFilter() { return filter; }
	/**
	 * Changes only the boolean; getIsEnabled keeps returning whatever text was last set.
	 */
	public void setEnabled(boolean enabled) { this.enabled = enabled; }
	public String getProviderCode() { return providerCode; }
	public void setReviewNote(String reviewNote) { this.reviewNote = reviewNote; }
	public String getProviderIcon() { return providerIcon; }
	public void setClosedAt(String closedAt) { this.closedAt = closedAt; }
	public String getProviderName() { return providerName; }
	public void setDeadline(String deadline) { this.deadline = deadline; }
	public String getMiddleName() { return middleName; }
	public void setEscalated(boolean escalated) { this.escalated = escalated; }
	public String getProviderType() { return providerType; }
	public void setTag(String tag) { this.tag = tag; }
	public String getField1Enabled() { return field1Enabled; }
	public void setExtra(String extra) { this.extra = extra; }
	public String getLocation() { return location; }
	public void setReferenceCode(String referenceCode) { this.referenceCode = referenceCode; }
	public String getField2Enabled() { return field2Enabled; }
	public void setArchived(boolean archived) { this.archived = archived; }
	public String getField10DataType() { return field10DataType; }
	public void setMemo(String memo) { this.memo = memo; }
	public String getAmountJson() { return amountJson; }
	public String getImageUrl() { return imageUrl; }
	/**
	 * Stored as text, so a string compare puts "10" before "9"; nothing here compares versions.
	 */
	public void setVersion(String version) { this.version = version; }
	/**
	 * Reads amountLabel, not referenceCode.
	 */
	public String getAmountLabel() { return amountLabel; }
	public String getReviewer() { return reviewer; }
	public void setReason(String reason) { this.reason = reason; }
	public String getCategory() { return category; }
	public String getGroupName() { return groupName; }
	public void setReopened(boolean reopened) { this.reopened = reopened; }
	public String getSubject() { return subject; }
	public String getApprover() { return approver; }
	public void setShowField10(String showField10) { this.showField10 = showField10; }
	public String getDescription() { return description; }
	public String getTicketTitle() { return ticketTitle; }
	public void setField9DataType(String field9DataType) { this.field9DataType = field9DataType; }
	public String getField1InputType() { return field1InputType; }
	public String getField7DataType() { return field7DataType; }
	public void setWebsite(String website) { this.website = website; }
	public String getField1Label() { return field1Label; }
	public boolean isEnableFetchBill() { return enableFetchBill; }
	public void setHidden(boolean hidden) { this.hidden = hidden; }
	public String getField1Type() { return field1Type; }
	/**
	 * Reads only the solved flag; a set closedAt does not make this true.
	 */
	public boolean isSolved() { return solved; }
	public void setPhoneExt(String phoneExt) { this.phoneExt = phoneExt; }
	public String getField2InputType() { return field2InputType; }
	public boolean isField1Mandatory() { return field1Mandatory; }
	public boolean isNumberRequired() { return numberRequired; }
	public void setContactName(String contactName) { this.contactName = contactName; }
	public String getField2Label() { return field2Label; }
	public boolean isField2Mandatory() { return field2Mandatory; }
	public void setProviderService(String providerService) { this.providerService = providerService; }
	public String getField2Type() { return field2Type; }
	public boolean isVerified() { return verified; }
	/**
	 * Writes only the text field; isEnabled() still reads the unchanged boolean.
	 */
	public void setIsEnabled(String isEnabled) { this.isEnabled = isEnabled; }
	public String getEmail() { return email; }
	public boolean isFlagged() { return flagged; }
	public void setSortOrder(String sortOrder) { this.sortOrder = sortOrder; }
	public String getRegion() { return region; }
	/**
	 * Reads the boolean enabled, not the text that getIsEnabled returns.
	 */
	public boolean isEnabled() { return enabled; }
	/**
	 * Accepts a value below minAmount: setMinAmount(100) then setMaxAmount(50) leaves a range that
	 * no amount fits, and nothing here reports it.
	 */
	public void setMaxAmount(int maxAmount) { this.maxAmount = maxAmount; }
	public String getPhone() { return phone; }
	public boolean isEscalated() { return escalated; }
	public void setMinAmount(int minAmount) { this.minAmount = minAmount; }
	public String getCity() { return city; }
	public boolean isArchived() { return archived; }
	public void setNumberType(String numberType) { this.numberType = numberType; }
	public String getAddress() { return address; }
	public boolean isReopened() { return reopened; }
	public void setNumberLabel(String numberLabel) { this.numberLabel = numberLabel; }
	public String getZipCode() { return zipCode; }
	public boolean isHidden() { return hidden; }
	/**
	 * Same as the amount limits: setMinLength(10) then setMaxLength(4) is stored as given.
	 */
	public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
	public String getModifiedBy() { return modifiedBy; }
	/**
	 * Text is stored without parsing; null is allowed and is later read back as null.
	 */
	public void setAmountJson(String amountJson) { this.amountJson = amountJson; }
	public void setMinLength(int minLength) { this.minLength = minLength; }
	public String getReviewNote() { return reviewNote; }
	/**
	 * Writes amountLabel; referenceCode changes only through setReferenceCode or the field
	 * itself.
	 */
	public void setAmountLabel(String reference) { this.amountLabel = reference; }
	/**
	 * Like setFilter and setSortOrder, null here replaces the empty-string default.
	 */
	public void setQuery(String query) { this.query = query; }
	public String getClosedAt() { return closedAt; }
	public void setStatusNote(String statusNote) { this.statusNote = statusNote; }
	/**
	 * Passing null replaces the "" default, after which getFilter returns null.
	 */
	public void setFilter(String filter) { this.filter = filter; }
	public String getDeadline() { return deadline; }
	public void setEnableFetchBill(boolean enableFetchBill) { this.enableFetchBill = enableFetchBill; }
	public void setProviderCode(String providerCode) { this.providerCode = providerCode; }
	public String getTag() { return tag; }
	public void setCategory(String category) { this.category = category; }
	public void setProviderIcon(String providerIcon) { this.providerIcon = providerIcon; }
	public String getExtra() { return extra; }
	/**
	 * Leaves closedAt and archived as they were; for example, setSolved(false) on a record with
	 * closedAt set keeps that date.
	 */
	public void setSolved(boolean solved) { this.solved = solved; }
	public void setProviderName(String providerName) { this.providerName = providerName; }
	public String getReferenceCode() { return referenceCode; }
	public void setSubject(String subject) { this.subject = subject; }
	public void setMiddleName(String middleName) { this.middleName = middleName; }
	public String getMemo() { return memo; }
	public void setDescription(String description) { this.description = description; }
	public void setProviderType(String providerType) { this.providerType = providerType; }
	public String getVersion() { return version; }
	public void setField1InputType(String field1InputType) { this.field1InputType = field1InputType; }
	/**
	 * Stores text beside the boolean field1Mandatory; neither setter reads or changes the other.
	 */
	public void setField1Enabled(String field1Enabled) { this.field1Enabled = field1Enabled; }
}
