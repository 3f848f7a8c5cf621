package com.midadex.model;

/**
 * Both fields start as "" rather than null, though the setters can still store null.
 */
public class UserPackage extends BaseModel {
	public String first = "";
	public String second = "";

	public String getFirst() { return first; }
	public String getSecond() { return second; }

	public void setFirst(String first) { this.first = first; }
	public void setSecond(String second) { this.second = second; }
}
