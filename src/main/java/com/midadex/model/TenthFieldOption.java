package com.midadex.model;

/**
 * Vendor identifier, name and code kept as text. Each field is null until set or read from JSON,
 * and the setters store their argument as given and check nothing.
 */
public class TenthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String vendorId;
    @com.google.gson.annotations.Expose
    public String vendorName;
    @com.google.gson.annotations.Expose
    public String vendorCode;

    /**
     * @return The Vendor Id
     */
    public String getVendorId() {
        return vendorId;
    }

    /**
     * @return The Vendor Name
     */
    public String getVendorName() {
        return vendorName;
    }

    /**
     * @return the Vendor Code
     */
    public String getVendorCode() {
        return vendorCode;
    }

    /**
     * Sets the vendor Id.
     *
     * @param vendorId the identifier of the Vendor
     */
    public void setVendorId(String vendorId) {
        this.vendorId = vendorId;
    }

    /**
     * Sets the Vendor Name
     *
     * @param vendorName the Name of the Vendor
     */
    public void setVendorName(String vendorName) {
        this.vendorName = vendorName;
    }

    /**
     * Sets the Vendor Code
     *
     * @param code the Code of the Vendor
     */
    public void setVendorCode(String code) {
        this.vendorCode = code;
    }

}
