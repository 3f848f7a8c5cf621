package com.midadex.model;

/**
 * Provider identifier, name and type, mapped by Gson. Every field is null until set or present in
 * the JSON. value is free text, and nothing here checks it against a fixed set of values.
 */
public class FirstFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Provider Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Provider Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Provider Type
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the provider Id.
     *
     * @param providerCode the identifier of the provider
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Provider Name
     *
     * @param name the Name of the provider
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Provider Type.
     *
     * @param value the Type of the provider
     */
    public void setValue(String value) {
        this.value = value;
    }

}
