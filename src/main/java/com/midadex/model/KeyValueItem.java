/*
 * Serializable pair of strings, both null until assigned.
 */
package com.midadex.model;

public class KeyValueItem extends BaseModel {
	/**
	 * Fields are public, so code can bypass the setters.
	 */
	public String key;
	public String value;

	public String getKey() { return key; }
	public String getValue() { return value; }

	public void setKey(String key) { this.key = key; }
	public void setValue(String value) { this.value = value; }
}
