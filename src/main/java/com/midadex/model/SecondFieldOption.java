package com.midadex.model;

/**
 * Product identifier, name and code as plain text. All three are null until set or read from JSON,
 * and the setters accept any value, null and empty text included.
 */
public class SecondFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String productId;
    @com.google.gson.annotations.Expose
    public String productName;
    @com.google.gson.annotations.Expose
    public String productCode;

    /**
     * @return The Product Id
     */
    public String getProductId() {
        return productId;
    }

    /**
     * @return The Product Name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * @return the Product Code
     */
    public String getProductCode() {
        return productCode;
    }

    /**
     * Sets the products Id.
     *
     * @param productId the identifier of the Product
     */
    public void setProductId(String productId) {
        this.productId = productId;
    }

    /**
     * Sets the Product Name
     *
     * @param productName the Name of the Product
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Sets the Product Code
     *
     * @param productCode the Code of the Product
     */
    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

}
