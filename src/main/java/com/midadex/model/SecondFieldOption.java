package com.midadex.model;

/**
 * Product identifier, name and code as plain text. All three are null until set or read from JSON,
 * and the setters accept any value, null and empty text included.
 */
public class SecondFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Product Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Product Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Product Code
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the products Id.
     *
     * @param providerCode the identifier of the Product
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Product Name
     *
     * @param name the Name of the Product
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Product Code
     *
     * @param value the Code of the Product
     */
    public void setValue(String value) {
        this.value = value;
    }

}
