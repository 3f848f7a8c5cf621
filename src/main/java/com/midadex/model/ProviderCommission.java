package com.midadex.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Not Serializable. options starts empty, and setOptions keeps the caller's list rather than a
 * copy. maxLength defaults to 0 and is not checked against text here.
 */
public class ProviderCommission {
	public int maxLength;
	public String text;
	public String hint;
	public boolean multiline;
	public boolean required;
	public List<CommissionSlab> options = new ArrayList<>();
	public String code;

	public String getHint() { return hint; }
	public String getText() { return text; }
	public List<CommissionSlab> getOptions() { return options; }
	public int getMaxLength() { return maxLength; }
	public boolean isRequired() { return required; }
	public boolean isMultiline() { return multiline; }

	public void setHint(String hint) { this.hint = hint; }
	public void setRequired(boolean required) { this.required = required; }
	public void setMultiline(boolean multiline) { this.multiline = multiline; }
	public void setCode(String code) { this.code = code; }
	public void setText(String text) { this.text = text; }
	public void setOptions(List<CommissionSlab> options) { this.options = options; }
	public void setMaxLength(int maxLength) { this.maxLength = maxLength; }
}
