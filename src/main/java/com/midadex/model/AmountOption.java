/*
 * Pairs a display name with a value. Both fields carry @Expose, so Gson keeps them when it is told
 * to skip unannotated fields.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

public class AmountOption extends BaseModel {

	@Expose
	public String name;
	@Expose
	public String value;

	public String getName() { return name; }
	public String getValue() { return value; }

	public void setName(String name) { this.name = name; }
	public void setValue(String value) { this.value = value; }
}
