package com.midadex.model;

/**
 * Bank code, name and branch as plain text. Each field is null until set or read from JSON, and
 * providerCode is not checked against any format or list.
 */
public class FourthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String optionName;
    @com.google.gson.annotations.Expose
    public String optionValue;

    /**
     * @return The Bank Code
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Bank Name
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * @return the Bank Branch
     */
    public String getOptionValue() {
        return optionValue;
    }

    /**
     * Sets the bank Code.
     *
     * @param providerCode the code of the bank
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Bank Name
     *
     * @param optionName the Name of the Bank
     */
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * Sets the Bank Branch
     *
     * @param optionValue the branch
     */
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }
}
