package com.midadex.model;

public class BankAccount extends BaseModel {
	/**
	 * region and state are stored separately; nothing here derives one from the other.
	 */
	public String addressLine;
	public String country;
	public String state;
	public String region;
	public String postalCode;
	public String email;
	public String phone;
	public String fax;
	public String website;

	public String getCountry() { return country; }
	public String getRegion() { return region; }
	public String getPostalCode() { return postalCode; }
	public String getState() { return state; }
	public String getAddressLine() { return addressLine; }
	public String getPhone() { return phone; }
	public String getWebsite() { return website; }
	public String getFax() { return fax; }

	public void setCountry(String country) { this.country = country; }
	public void setRegion(String region) { this.region = region; }
	public void setPostalCode(String postalCode) { this.postalCode = postalCode; }
	public void setState(String state) { this.state = state; }
	public void setAddressLine(String addressLine) { this.addressLine = addressLine; }
	public void setPhone(String phone) { this.phone = phone; }
	public void setWebsite(String website) { this.website = website; }
	public void setFax(String fax) { this.fax = fax; }
	public void setEmail(String email) { this.email = email; }
}
