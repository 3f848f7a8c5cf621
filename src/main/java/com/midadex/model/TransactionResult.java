/*
 * Holds a payee's name, code, address, city, postcode, country and note as Gson-exposed strings,
 * filled from JSON or through the setters.
 */
package com.midadex.model;

public class TransactionResult extends BaseModel {
    /**
     * payeeName and payeeCity have setters only, so reads go through the public fields. Like the
     * other fields except payeeNote, they stay null until set.
     */
    @com.google.gson.annotations.Expose
    public String payeeName;
    @com.google.gson.annotations.Expose
    public String payeeCode;
    @com.google.gson.annotations.Expose
    public String payeeAddress;
    @com.google.gson.annotations.Expose
    public String payeeCity;
    @com.google.gson.annotations.Expose
    public String payeePostcode;
    @com.google.gson.annotations.Expose
    public String payeeCountry;
    /**
     * payeeNote alone starts as "", so getPayeeNote returns an empty string when unset, while the
     * other getters return null in the same case.
     */
    @com.google.gson.annotations.Expose
    public String payeeNote = "";


    public String getPayeeAddress() {
        return payeeAddress;
    }

    public String getPayeeCountry() {
        return payeeCountry;
    }

    public String getPayeePostcode() {
        return payeePostcode;
    }

    public String getPayeeCode() {
        return payeeCode;
    }

    public String getPayeeNote() {
        return payeeNote;
    }

    public void setPayeeAddress(String payeeAddress) {
        this.payeeAddress = payeeAddress;
    }

    public void setPayeeCountry(String payeeCountry) {
        this.payeeCountry = payeeCountry;
    }

    public void setPayeePostcode(String payeePostcode) {
        this.payeePostcode = payeePostcode;
    }

    public void setPayeeCity(String payeeCity) {
        this.payeeCity = payeeCity;
    }

    public void setPayeeCode(String payeeCode) {
        this.payeeCode = payeeCode;
    }

    public void setPayeeName(String payeeName) {
        this.payeeName = payeeName;
    }

    public void setPayeeNote(String payeeNote) {
        this.payeeNote = payeeNote;
    }

}
