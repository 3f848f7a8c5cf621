package com.midadex.model;

/**
 * Not a BaseModel, so not Serializable; both fields start null.
 */
public class BottomBanner {
	public String heading;
	public String body;

	public String getBody() { return body; }
	public void setBody(String body) { this.body = body; }
	public void setHeading(String heading) { this.heading = heading; }
}
