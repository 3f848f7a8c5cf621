package com.midadex.model;

public class NinthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Merchant Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Merchant Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Merchant Category
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the merchant id.
     *
     * @param id the identifier of the merchant
     */
    public void setProviderCode(String id) {
        this.providerCode = id;
    }

    /**
     * Sets the Merchant Name
     *
     * @param name the name of the merchant
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Merchant Category.
     *
     * @param category the category of the merchant
     */
    public void setValue(String category) {
        this.value = category;
    }

}
