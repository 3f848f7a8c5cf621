package com.midadex.model;

import com.google.gson.annotations.Expose;

public class SerializedKeyValue extends BaseModel {

	@Expose
	public String key;
	@Expose
	public String value;

	public String getKey() { return key; }
	public String getValue() { return value; }

	public void setKey(String key) { this.key = key; }
	public void setValue(String value) { this.value = value; }
}
