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
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Contact Name
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Contact Phone
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Contact Email
     */
    public String getValue() {
        return value;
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
    public void setName(String contact) {
        this.name = contact;
    }

    /**
     * Sets the Contact Email.
     *
     * @param email the Email of the Contact
     */
    public void setValue(String email) {
        this.value = email;
    }
}
