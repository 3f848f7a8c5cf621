/*
 * id and name start as "" rather than null and lack @Expose, unlike most sibling models.
 */
package com.midadex.model;

public class UserPackage extends BaseModel {
	public String id = "";
	public String name = "";

	public String getId() { return id; }
	public String getName() { return name; }

	public void setId(String id) { this.id = id; }
	public void setName(String name) { this.name = name; }
}
