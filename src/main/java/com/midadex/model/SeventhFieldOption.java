package com.midadex.model;

/**
 * Street, city and pincode as text. Keeping pincode as a String preserves leading zeros that a
 * number would drop.
 */
public class SeventhFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String street;
    @com.google.gson.annotations.Expose
    public String city;
    @com.google.gson.annotations.Expose
    public String pincode;

    public String getStreet() {
        return street;
    }

    public String getCity() {
        return city;
    }

    public String getPincode() {
        return pincode;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setPincode(String pincode) {
        this.pincode = pincode;
    }


}
