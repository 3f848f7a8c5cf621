package com.midadex.model;

/**
 * Identifier, model and operating system of a device, mapped by Gson. All three start null and
 * stay null when the JSON omits them, and nothing here normalizes or validates the values.
 */
public class FifthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String name;
    @com.google.gson.annotations.Expose
    public String value;

    /**
     * @return The Device Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Device Model
     */
    public String getName() {
        return name;
    }

    /**
     * @return the Device OS
     */
    public String getValue() {
        return value;
    }

    /**
     * Sets the device Id.
     *
     * @param providerCode the identifier of the device
     */
    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    /**
     * Sets the Device Model
     *
     * @param name the model of the device
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * Sets the Device OS.
     *
     * @param value the Operating System of the Device
     */
    public void setValue(String value) {
        this.value = value;
    }


}
