package com.midadex.model;

/**
 * Bank code, name and branch as plain text. Each field is null until set or read from JSON, and
 * providerCode is not checked against any format or list.
 */
public class FourthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Bank Code
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Bank Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Bank Branch
     */
    public String getValue() {
        return value;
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
     * @param name the Name of the Bank
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Bank Branch
     *
     * @param value the branch
     */
    public void setValue(String value) {
        this.value = value;
    }
}
