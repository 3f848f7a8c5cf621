package com.midadex.model;

/**
 * Identifier, model and operating system of a device, mapped by Gson. All three start null and
 * stay null when the JSON omits them, and nothing here normalizes or validates the values.
 */
public class FifthFieldOption extends BaseModel {
    @com.google.gson.annotations.Expose
    public String deviceId;
    @com.google.gson.annotations.Expose
    public String deviceModel;
    @com.google.gson.annotations.Expose
    public String deviceOs;

    /**
     * @return The Device Id
     */
    public String getDeviceId() {
        return deviceId;
    }

    /**
     * @return The Device Model
     */
    public String getDeviceModel() {
        return deviceModel;
    }

    /**
     * @return the Device OS
     */
    public String getDeviceOs() {
        return deviceOs;
    }

    /**
     * Sets the device Id.
     *
     * @param deviceId the identifier of the device
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * Sets the Device Model
     *
     * @param deviceModel the model of the device
     */
    public void setDeviceModel(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Sets the Device OS.
     *
     * @param deviceOs the Operating System of the Device
     */
    public void setDeviceOs(String deviceOs) {
        this.deviceOs = deviceOs;
    }


}
