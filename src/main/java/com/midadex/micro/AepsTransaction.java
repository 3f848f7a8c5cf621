/*
 * Holds one AEPS transaction record, with every value kept as a String, including the amount and
 * the timestamp. The Gson annotations map each field to its JSON key, and TransactionFetcher fills
 * the same fields by hand through the setters using those same keys. AepsReportAdapter reads
 * values back through the getters to label, color, date-format and search each row. It treats the
 * text "null" or an empty string as no value.
 */
package com.midadex.micro;

import com.midadex.model.BaseModel;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * userName, middleName, lastName and settledAmount have setters but no getters, so only the public
 * fields expose them.
 */
public class AepsTransaction extends BaseModel {

    @Expose
    @SerializedName("username")
    public String userName;

    @Expose
    @SerializedName("FirstName")
    public String firstName;

    @Expose
    @SerializedName("MiddleName")
    public String middleName;

    @Expose
    @SerializedName("LastName")
    public String lastName;

    /**
     * Compared by exact equality with AppConfig's success, pending and failed values to pick the
     * row color.
     */
    @Expose
    @SerializedName("status")
    public String status;

    /**
     * Shown as the RRN line in the report row.
     */
    @Expose
    @SerializedName("pgrefno")
    public String pgRefNo;

    @Expose
    @SerializedName("aeps_matm_bank")
    public String bank;

    @Expose
    @SerializedName("aeps_aadhaar_matm_card")
    public String aadhaarCard;

    @Expose
    @SerializedName("aeps_matm_type")
    public String type;

    @Expose
    @SerializedName("aeps_matm_mobile")
    public String mobile;

    /**
     * Kept as text, so filter matches it as a substring: a search for "50" matches "1500" and
     * "50.00".
     */
    @Expose
    @SerializedName("amt")
    public String amount;

    @Expose
    @SerializedName("settledamt")
    public String settledAmount;

    @Expose
    @SerializedName("outletname")
    public String outletName;

    /**
     * The adapter parses this with the pattern yyyy-MM-dd'T'HH:mm:ss, except for the literal
     * "null", which it displays as is.
     */
    @Expose
    @SerializedName("ist")
    public String transactionDate;

    public String getAadhaarCard() {
        return aadhaarCard;
    }

    public String getBank() {
        return bank;
    }

    public String getMobile() {
        return mobile;
    }

    public String getType() {
        return type;
    }

    public String getAmount() {
        return amount;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getOutletName() {
        return outletName;
    }

    public String getPgRefNo() {
        return pgRefNo;
    }

    public String getStatus() {
        return status;
    }

    public void setAadhaarCard(String aadhaarCard) {
        this.aadhaarCard = aadhaarCard;
    }

    public void setBank(String bank) {
        this.bank = bank;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setMiddleName(String middleName) {
        this.middleName = middleName;
    }

    public void setOutletName(String outletName) {
        this.outletName = outletName;
    }

    public void setPgRefNo(String pgRefNo) {
        this.pgRefNo = pgRefNo;
    }

    public void setSettledAmount(String settledAmount) {
        this.settledAmount = settledAmount;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

}
