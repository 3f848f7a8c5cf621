package com.midadex.rbldmr.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * This class has only setters, so code reading it uses the public fields directly. The String
 * fields accept JSON strings or numbers, but a nested object under one of these keys makes Gson
 * fail.
 */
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
     * This field is typed Object, so Gson accepts null, a string or a nested value here without
     * failing. Callers must check the runtime type before treating it as text.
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
     * Like middleName, this is an Object and may hold any JSON value, including null.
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

    @SerializedName("PinCode")
    @Expose
    public String pinCode;

    @SerializedName("DateOfBirth")
    @Expose
    public String dateOfBirth;

    @SerializedName("TransactionStatus")
    @Expose
    public String transactionStatus;

    /**
     * AvailLimit is kept as a string. Compare limits only after parsing, because string order puts
     * "900" after "1000".
     */
    @SerializedName("AvailLimit")
    @Expose
    public String availLimit;

    public void setAddress1(String str) {
        this.address1 = str;
    }

    public void setAddress2(String str) {
        this.address2 = str;
    }

    public void setAvailLimit(String str) {
        this.availLimit = str;
    }

    public void setCity(String str) {
        this.city = str;
    }

    public void setDateOfBirth(String str) {
        this.dateOfBirth = str;
    }

    public void setEmail(String str) {
        this.email = str;
    }

    public void setFirstName(String str) {
        this.firstName = str;
    }

    public void setGender(String str) {
        this.gender = str;
    }

    public void setLastName(String str) {
        this.lastName = str;
    }

    public void setMiddleName(Object obj) {
        this.middleName = obj;
    }

    public void setMobile(String str) {
        this.mobile = str;
    }

    public void setMotherMaidenName(Object obj) {
        this.motherMaidenName = obj;
    }

    public void setName(String str) {
        this.name = str;
    }

    public void setPinCode(String str) {
        this.pinCode = str;
    }

    public void setProductCode(String str) {
        this.productCode = str;
    }

    public void setQueryRefNo(String str) {
        this.queryRefNo = str;
    }

    public void setState(String str) {
        this.state = str;
    }

    public void setTransactionRefNo(String str) {
        this.transactionRefNo = str;
    }

    public void setTransactionStatus(String str) {
        this.transactionStatus = str;
    }
}
