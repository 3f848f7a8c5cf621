/*
 * Describes one provider entry with Gson-exposed text fields. The control fields default to a
 * dropdown showing "Select", and the flag fields hold text rather than booleans.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

public class Operator extends BaseModel  {
	@Expose
	public String providerCode;
	@Expose
	public String providerName;
	@Expose
	public String providerIcon;
	@Expose
	public String providerId;
	/**
	 * required and readonly hold text, not booleans, so compare them as strings, e.g.
	 * "false".equals(required).
	 */
	@Expose
	public String required = "false";
	/**
	 * defaultOption and defaultLabel both start as "Select"; inputType and controlType both start
	 * as "dropdown".
	 */
	@Expose
	public String defaultOption ="Select";
	/**
	 * isEnabled has no default, so it stays null when the JSON omits it, unlike required and
	 * readonly.
	 */
	@Expose
	public String isEnabled;
	@Expose
	public String inputType = "dropdown";
	@Expose
	public String readonly ="false";
	@Expose
	public String defaultLabel ="Select";
	@Expose
	public String controlType = "dropdown";
	@Expose
	public String providerType;

	public String getProviderCode() { return providerCode; }
	public String getProviderIcon() { return providerIcon; }
	public String getProviderName() { return providerName; }


	/**
	 * providerId, providerType and isEnabled have setters but no getters here; read them from the
	 * public fields.
	 */
	public void setIsEnabled(String isEnabled) { this.isEnabled = isEnabled; }
	public void setProviderCode(String providerCode) { this.providerCode = providerCode; }
	public void setProviderIcon(String providerIcon) { this.providerIcon = providerIcon; }
	public void setProviderName(String providerName) { this.providerName = providerName; }
	public void setProviderId(String providerId) { this.providerId = providerId; }
	public void setProviderType(String providerType) { this.providerType = providerType; }
}
