/*
 * Holds eight independent text fields, each starting null. Setters store the argument as given and
 * getters return it, with no check that any field is present.
 */
package com.midadex.model;

public class PaymentRequestItem extends BaseModel {
	public String altContact = null;
	public String prefix = null;
	public String surname = null;
	public String givenName = null;
	public String company = null;
	public String type = null;
	public String nickname = null;
	public String note = null;

	/**
	 * Any getter returns null for a field never set, so test before calling methods on the result.
	 */
	public String getGivenName() { return givenName; }
	public String getNickname() { return nickname; }
	public String getCompany() { return company; }
	public String getSurname() { return surname; }
	public String getPrefix() { return prefix; }
	public String getNote() { return note; }
	public String getAltContact() { return altContact; }
	public String getType() { return type; }

	public void setGivenName(String givenName) { this.givenName = givenName; }
	public void setNickname(String nickname) { this.nickname = nickname; }
	public void setCompany(String company) { this.company = company; }
	public void setType(String type) { this.type = type; }
	public void setSurname(String surname) { this.surname = surname; }
	public void setPrefix(String prefix) { this.prefix = prefix; }
	public void setNote(String note) { this.note = note; }
	public void setAltContact(String altContact) { this.altContact = altContact; }
}
