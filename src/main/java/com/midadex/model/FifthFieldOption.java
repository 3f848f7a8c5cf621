package com.midadex.model;

/**
 * One option of extra field 5 on a provider's form, read from "field5content" in the provider
 * settings: the provider code it belongs to, the name shown and the value sent. Each field is
 * null until set.
 */
public class FifthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return the provider code this option belongs to
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return the name shown for this option
     */
    public String getName() {
        return name;
    }

    /**
     * @return the value sent for this option
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the provider code.
     *
     * @param providerCode the provider code
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the name shown.
     *
     * @param name the option name
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the value sent.
     *
     * @param value the option value
     */
    public void setValue(String value) {
        this.value = value;
    }


}
