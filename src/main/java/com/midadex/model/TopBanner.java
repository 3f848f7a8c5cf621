package com.midadex.model;

/**
 * Not a BaseModel, so not Serializable; both fields start null.
 */
public class TopBanner {
	public String title;
	public String subtitle;

	public String getSubtitle() { return subtitle; }
	public void setSubtitle(String subtitle) { this.subtitle = subtitle; }
	public void setTitle(String title) { this.title = title; }
}
