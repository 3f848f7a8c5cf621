package com.midadex.model;

/**
 * Category identifier, name and code as text. Each field is null until set or present in the JSON.
 * Nothing here requires the id or code to be unique or non-empty.
 */
public class ThirdFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String optionName;
    @com.google.gson.annotations.Expose
    public String optionValue;

    /**
     * @return The Category Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Category Name
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * @return the Category Code
     */
    public String getOptionValue() {
        return optionValue;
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
     * @param optionName the Name of the Category
     */
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * Sets the Category Code
     *
     * @param optionValue the Code of the Category
     */
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }

}
