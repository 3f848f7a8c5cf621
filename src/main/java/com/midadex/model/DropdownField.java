package com.midadex.model;

import com.google.gson.annotations.Expose;

public class DropdownField extends BaseModel  {
	@Expose
	public String fieldId;
	@Expose
	public String fieldName;
	@Expose
	public String fieldLabel;
	@Expose
	public String hint;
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
	@Expose
	public String validation;
	@Expose
	public String inputType = "dropdown";
	@Expose
	public String readonly ="false";
	@Expose
	public String defaultLabel ="Select";
	@Expose
	public String controlType = "dropdown";
	@Expose
	public String format;

	public String getFieldId() { return fieldId; }
	public String getFieldLabel() { return fieldLabel; }
	public String getFieldName() { return fieldName; }


	public void setValidation(String validation) { this.validation = validation; }
	public void setFieldId(String fieldId) { this.fieldId = fieldId; }
	public void setFieldLabel(String fieldLabel) { this.fieldLabel = fieldLabel; }
	public void setFieldName(String fieldName) { this.fieldName = fieldName; }
	public void setHint(String hint) { this.hint = hint; }
	public void setFormat(String format) { this.format = format; }
}
