package com.midadex.model;

/**
 * Street, name and value as text. Keeping value as a String preserves leading zeros that a
 * number would drop.
 */
public class SeventhFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    public String getProviderCode() {
        return providerCode;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setValue(String value) {
        this.value = value;
    }


}
