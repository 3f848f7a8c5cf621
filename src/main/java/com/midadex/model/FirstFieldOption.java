package com.midadex.model;

/**
 * Provider identifier, name and type, mapped by Gson. Every field is null until set or present in
 * the JSON. providerType is free text, and nothing here checks it against a fixed set of values.
 */
public class FirstFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String providerId;
    @com.google.gson.annotations.Expose
    public String providerName;
    @com.google.gson.annotations.Expose
    public String providerType;

    /**
     * @return The Provider Id
     */
    public String getProviderId() {
        return providerId;
    }

    /**
     * @return The Provider Name
     */
    public String getProviderName() {
        return providerName;
    }

    /**
     * @return the Provider Type
     */
    public String getProviderType() {
        return providerType;
    }

    /**
     * Sets the provider Id.
     *
     * @param providerId the identifier of the provider
     */
    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    /**
     * Sets the Provider Name
     *
     * @param providerName the Name of the provider
     */
    public void setProviderName(String providerName) {
        this.providerName = providerName;
    }

    /**
     * Sets the Provider Type.
     *
     * @param providerType the Type of the provider
     */
    public void setProviderType(String providerType) {
        this.providerType = providerType;
    }

}
