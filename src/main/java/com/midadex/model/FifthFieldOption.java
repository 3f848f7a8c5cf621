package com.midadex.model;

/**
 * Identifier, model and operating system of a device, mapped by Gson. All three start null and
 * stay null when the JSON omits them, and nothing here normalizes or validates the values.
 */
public class FifthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String optionName;
    @com.google.gson.annotations.Expose
    public String optionValue;

    /**
     * @return The Device Id
     */
    public String getProviderCode() {
        return providerCode;
    }

    /**
     * @return The Device Model
     */
    public String getOptionName() {
        return optionName;
    }

    /**
     * @return the Device OS
     */
    public String getOptionValue() {
        return optionValue;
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
     * @param optionName the model of the device
     */
    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    /**
     * Sets the Device OS.
     *
     * @param optionValue the Operating System of the Device
     */
    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }


}
