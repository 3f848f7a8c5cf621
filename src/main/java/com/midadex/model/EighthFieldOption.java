package com.midadex.model;

/**
 * Name, phone and email of a contact, kept as unvalidated text. Fields have no initializers, so
 * each is null until set or read from JSON. The setters store their argument as given, null
 * included.
 */
public class EighthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String contactName;
    @com.google.gson.annotations.Expose
    public String contactPhone;
    @com.google.gson.annotations.Expose
    public String contactEmail;

    /**
     * @return The Contact Name
     */
    public String getContactName() {
        return contactName;
    }

    /**
     * @return The Contact Phone
     */
    public String getContactPhone() {
        return contactPhone;
    }

    /**
     * @return the Contact Email
     */
    public String getContactEmail() {
        return contactEmail;
    }

    /**
     * Sets the contact name.
     *
     * @param contactName the name of the contact
     */
    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    /**
     * Sets the Contact Phone
     *
     * @param contact the contact Phone
     */
    public void setContactPhone(String contact) {
        this.contactPhone = contact;
    }

    /**
     * Sets the Contact Email.
     *
     * @param email the Email of the Contact
     */
    public void setContactEmail(String email) {
        this.contactEmail = email;
    }
}
