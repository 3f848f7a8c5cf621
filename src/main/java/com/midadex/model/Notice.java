package com.midadex.model;

import com.google.gson.annotations.Expose;

public class Notice extends BaseModel {
	@Expose
	public String name;
	@Expose
	public String alias;

	public String getName() { return name; }
	public String getAlias() { return alias; }

	public void setName(String name) { this.name = name; }
	public void setAlias(String alias) { this.alias = alias; }
}
