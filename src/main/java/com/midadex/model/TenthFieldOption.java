package com.midadex.model;

/**
 * Vendor identifier, name and code kept as text. Each field is null until set or read from JSON,
 * and the setters store their argument as given and check nothing.
 */
public class TenthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Vendor Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Vendor Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Vendor Code
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the vendor Id.
     *
     * @param providerCode the identifier of the Vendor
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Vendor Name
     *
     * @param name the Name of the Vendor
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Vendor Code
     *
     * @param code the Code of the Vendor
     */
    public void setValue(String code) {
        this.value = code;
    }

}
