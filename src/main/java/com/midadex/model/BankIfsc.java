package com.midadex.model;

public class BankIfsc extends BaseModel {
	public String label;
	public String value;

	public String getLabel() { return label; }
	public String getValue() { return value; }

	public void setLabel(String label) { this.label = label; }
	public void setValue(String value) { this.value = value; }
}
