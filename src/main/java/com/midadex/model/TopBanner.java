/*
 * Holds a banner's position and image URL as strings; position is read through its public field.
 */
package com.midadex.model;

public class TopBanner {
	public String position;
	public String imageUrl;

	public String getImageUrl() { return imageUrl; }
	public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
	public void setPosition(String position) { this.position = position; }
}
