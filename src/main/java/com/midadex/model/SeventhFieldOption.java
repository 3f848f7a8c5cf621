package com.midadex.model;

/**
 * One option of extra field 7 on a provider's form, read from "field7content" in the provider
 * settings: the provider code it belongs to, the name shown and the value sent. Each field is
 * null until set.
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
