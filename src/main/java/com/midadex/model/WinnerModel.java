/*
 * Plain holder of six nullable strings filled through setters; parent has a setter but no getter,
 * so it is read through the public field.
 */
package com.midadex.model;

/**
 * One cashback winner, each value kept as the text the server sent.
 */
public class WinnerModel extends BaseModel {
    /**
     * Each field starts null, so getters return null until a setter runs.
     */
    public String user = null;
    /**
     * Amount is kept as text with no parsing, so a non-numeric value passes through unchanged.
     */
    public String awardedAmount = null;
    public String description = null;
    public String schemeName = null;
    public String timestamp = null;
    public String parent = null;

    public String getUser() { return user; }
    public String getAwardedAmount() { return awardedAmount; }
    public String getDescription() { return description; }
    public String getSchemeName() { return schemeName; }
    public String getTimestamp() { return timestamp; }

    public void setUser(String user) { this.user = user; }
    public void setAwardedAmount(String awardedAmount) { this.awardedAmount = awardedAmount; }
    public void setDescription(String description) { this.description = description; }
    public void setSchemeName(String schemeName) { this.schemeName = schemeName; }
    public void setTimestamp(String timestamp) { this.timestamp = timestamp; }
    public void setParent(String parent) { this.parent = parent; }
}
