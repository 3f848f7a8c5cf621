package com.midadex.model;

/**
 * Name, phone and email of a contact, kept as unvalidated text. Fields have no initializers, so
 * each is null until set or read from JSON. The setters store their argument as given, null
 * included.
 */
public class EighthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String optionName;
    @com.google.gson.annotations.Expose
    public String optionValue;

    /**
     * @return The Contact Name
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Contact Phone
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * @return the Contact Email
     */
    public String getOptionValue() {
        return optionValue;
    }

    /**
     * Sets the contact name.
     *
     * @param providerCode the name of the contact
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Contact Phone
     *
     * @param contact the contact Phone
     */
    public void setOptionName(String contact) {
        this.optionName = contact;
    }

    /**
     * Sets the Contact Email.
     *
     * @param email the Email of the Contact
     */
    public void setOptionValue(String email) {
        this.optionValue = email;
    }
}
