/*
 * Carries a remitter's profile and limit as Gson maps them from the JSON keys named in each
 * SerializedName annotation. Only setters are defined, so reads go through the public fields.
 */
package com.midadex.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RemitterDetails {

    @SerializedName("TransactionRefNo")
    @Expose
    public String transactionRefNo;

    @SerializedName("QueryRefNo")
    @Expose
    public String queryRefNo;

    @SerializedName("ProductCode")
    @Expose
    public String productCode;

    @SerializedName("Name")
    @Expose
    public String name;

    @SerializedName("FirstName")
    @Expose
    public String firstName;

    /**
     * Typed Object, so Gson fills it with whatever JSON value arrives: a string stays a String, a
     * number becomes a Double, an object becomes a map and null stays null. Check the type before
     * casting.
     */
    @SerializedName("MiddleName")
    @Expose
    public Object middleName;

    @SerializedName("LastName")
    @Expose
    public String lastName;

    @SerializedName("Gender")
    @Expose
    public String gender;

    @SerializedName("Mobile")
    @Expose
    public String mobile;

    @SerializedName("Email")
    @Expose
    public String email;

    @SerializedName("Address1")
    @Expose
    public String address1;

    @SerializedName("Address2")
    @Expose
    public String address2;

    /**
     * Typed Object like middleName, so the same type check applies before use.
     */
    @SerializedName("MotherMaidenName")
    @Expose
    public Object motherMaidenName;

    @SerializedName("City")
    @Expose
    public String city;

    @SerializedName("State")
    @Expose
    public String state;

    /**
     * PinCode stays a String, which keeps any leading zeros that a numeric type would drop.
     */
    @SerializedName("PinCode")
    @Expose
    public String pinCode;

    /**
     * Kept as the raw string from the response; no date format is parsed or checked here.
     */
    @SerializedName("DateOfBirth")
    @Expose
    public String dateOfBirth;

    @SerializedName("TransactionStatus")
    @Expose
    public String transactionStatus;

    /**
     * A String, not a number, so any arithmetic on the limit must parse it first and handle an
     * empty or non-numeric value.
     */
    @SerializedName("AvailLimit")
    @Expose
    public String availLimit;

    public void setAddress1(String address1) {
        this.address1 = address1;
    }

    public void setAddress2(String address2) {
        this.address2 = address2;
    }

    public void setAvailLimit(String availLimit) {
        this.availLimit = availLimit;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setDateOfBirth(String dateOfBirth) {
        this.dateOfBirth = dateOfBirth;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    /**
     * The setter takes Object to match the field, so any value can be stored here, not only a
     * string.
     */
    public void setMiddleName(Object middleName) {
        this.middleName = middleName;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setMotherMaidenName(Object motherMaidenName) {
        this.motherMaidenName = motherMaidenName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public void setQueryRefNo(String queryRefNo) {
        this.queryRefNo = queryRefNo;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTransactionRefNo(String transactionRefNo) {
        this.transactionRefNo = transactionRefNo;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }
}
