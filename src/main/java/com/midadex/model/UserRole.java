/*
 * Pairs a key with a value, both fixed by the constructor; there are no setters, though the public
 * fields stay assignable.
 */
package com.midadex.model;

public class UserRole extends BaseModel {

    @com.google.gson.annotations.Expose
    public String key;

    @com.google.gson.annotations.Expose
    public String value;

    public UserRole(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
