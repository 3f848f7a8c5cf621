package com.midadex.model;

/**
 * Category identifier, name and code as text. Each field is null until set or present in the JSON.
 * Nothing here requires the id or code to be unique or non-empty.
 */
public class ThirdFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Category Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Category Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Category Code
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the category Id.
     *
     * @param providerCode the identifier of the Category
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Category Name
     *
     * @param name the Name of the Category
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Category Code
     *
     * @param value the Code of the Category
     */
    public void setValue(String value) {
        this.value = value;
    }

}
