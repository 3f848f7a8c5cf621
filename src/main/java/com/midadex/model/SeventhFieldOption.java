package com.midadex.model;

/**
 * Street, optionName and optionValue as text. Keeping optionValue as a String preserves leading zeros that a
 * number would drop.
 */
public class SeventhFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerCode;
    @com.google.gson.annotations.Expose
    public String optionName;
    @com.google.gson.annotations.Expose
    public String optionValue;

    public String getProviderCode() {
        return providerCode;
    }

    public String getOptionName() {
        return optionName;
    }

    public String getOptionValue() {
        return optionValue;
    }

    public void setProviderCode(String providerCode) {
        this.providerCode = providerCode;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public void setOptionValue(String optionValue) {
        this.optionValue = optionValue;
    }


}
