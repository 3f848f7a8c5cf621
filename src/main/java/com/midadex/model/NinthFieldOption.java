package com.midadex.model;

public class NinthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String merchantId;
    @com.google.gson.annotations.Expose
    public String merchantName;
    @com.google.gson.annotations.Expose
    public String merchantCategory;

    /**
     * @return The Merchant Id
     */
    public String getMerchantId() {
        return merchantId;
    }

    /**
     * @return The Merchant Name
     */
    public String getMerchantName() {
        return merchantName;
    }

    /**
     * @return the Merchant Category
     */
    public String getMerchantCategory() {
        return merchantCategory;
    }

    /**
     * Sets the merchant id.
     *
     * @param id the identifier of the merchant
     */
    public void setMerchantId(String id) {
        this.merchantId = id;
    }

    /**
     * Sets the Merchant Name
     *
     * @param name the name of the merchant
     */
    public void setMerchantName(String name) {
        this.merchantName = name;
    }

    /**
     * Sets the Merchant Category.
     *
     * @param category the category of the merchant
     */
    public void setMerchantCategory(String category) {
        this.merchantCategory = category;
    }

}
