package com.midadex.model;

/**
 * Bank code, name and branch as plain text. Each field is null until set or read from JSON, and
 * bankCode is not checked against any format or list.
 */
public class FourthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String bankCode;
    @com.google.gson.annotations.Expose
    public String bankName;
    @com.google.gson.annotations.Expose
    public String bankBranch;

    /**
     * @return The Bank Code
     */
    public String getBankCode() {
        return bankCode;
    }

    /**
     * @return The Bank Name
     */
    public String getBankName() {
        return bankName;
    }

    /**
     * @return the Bank Branch
     */
    public String getBankBranch() {
        return bankBranch;
    }

    /**
     * Sets the bank Code.
     *
     * @param bankCode the code of the bank
     */
    public void setBankCode(String bankCode) {
        this.bankCode = bankCode;
    }

    /**
     * Sets the Bank Name
     *
     * @param bankName the Name of the Bank
     */
    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    /**
     * Sets the Bank Branch
     *
     * @param bankBranch the branch
     */
    public void setBankBranch(String bankBranch) {
        this.bankBranch = bankBranch;
    }
}
