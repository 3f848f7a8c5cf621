/*
 * Pairs two Gson-exposed strings; getMessage and setMessage act on name, getType and setType on
 * alias.
 */
package com.midadex.model;

import com.google.gson.annotations.Expose;

public class Notice extends BaseModel {
	@Expose
	public String name;
	@Expose
	public String alias;

	public String getMessage() { return name; }
	public String getType() { return alias; }

	public void setMessage(String name) { this.name = name; }
	public void setType(String alias) { this.alias = alias; }
}
