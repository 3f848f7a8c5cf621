/*
 * Holds a downline user's username and name as Gson-exposed strings. Both are null until a setter
 * runs or JSON supplies them, and each accessor passes its value through unchanged.
 */
package com.midadex.model;

public class DownlineUser extends BaseModel {
    @com.google.gson.annotations.Expose
    public String username = null;

    @com.google.gson.annotations.Expose
    public String name = null;

    public String getName() {
        return name;
    }

    public String getUsername() {
        return username;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setUsername(String username) {
        this.username = username;
    }

}
