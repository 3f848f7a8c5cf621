package com.midadex.model;

/**
 * Item identifier, name and price, all text and null until set. value holds no currency. Parse
 * it before arithmetic, because "10" + "5" concatenates to "105".
 */
public class SixthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Item Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Item Name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Item Price
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the item Id.
     *
     * @param providerCode the identifier of the Item
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Item Name
     *
     * @param name the Name of the Item
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Item Price
     *
     * @param price the Price of the Item
     */
    public void setValue(String price) {
        this.value = price;
    }

}
