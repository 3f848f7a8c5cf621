/*
 * Holds seven string values describing a device, set through the full constructor, the setters or
 * the public fields directly, and turns six of them into a readable string. The fields are public,
 * so the getters and setters add no checks, and any value, including null, is stored exactly as
 * given.
 */
package com.lordafen.aepssdk.data;

public class DeviceInfo {
    public String PidDatatype;
    public String dpId;
    public String rdsId;
    public String rdsVer;
    public String dc;
    public String mi;
    public String mc;

    // Default constructor
    public DeviceInfo() {
    }

    /**
     * Arguments come in a different order from the field declarations: PidDatatype is the last
     * parameter although it is the first field, so positional callers must follow this signature.
     */
    public DeviceInfo(String dpId, String rdsId, String rdsVer, String dc, String mi, String mc, String PidDatatype) {
        this.dpId = dpId;
        this.rdsId = rdsId;
        this.rdsVer = rdsVer;
        this.dc = dc;
        this.mi = mi;
        this.mc = mc;
        this.PidDatatype = PidDatatype;
    }

    // Getters and setters
    public String getDc() {
        return dc;
    }

    public String getDpId() {
        return dpId;
    }

    public String getMc() {
        return mc;
    }

    public String getMi() {
        return mi;
    }

    public String getPidDatatype() {
        return PidDatatype;
    }

    public String getRdsId() {
        return rdsId;
    }

    public String getRdsVer() {
        return rdsVer;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public void setDpId(String dpId) {
        this.dpId = dpId;
    }

    public void setMc(String mc) {
        this.mc = mc;
    }

    public void setMi(String mi) {
        this.mi = mi;
    }

    public void setPidDatatype(String PidDatatype) {
        this.PidDatatype = PidDatatype;
    }

    public void setRdsId(String rdsId) {
        this.rdsId = rdsId;
    }

    public void setRdsVer(String rdsVer) {
        this.rdsVer = rdsVer;
    }

    // PidDatatype is not part of the string form
    @Override
    public String toString() {
        // A null field prints as the text null inside the quotes, for example dpId='null'.
        return "DeviceInfo{" +
                "dpId='" + dpId + '\'' +
                ", rdsId='" + rdsId + '\'' +
                ", rdsVer='" + rdsVer + '\'' +
                ", dc='" + dc + '\'' +
                ", mi='" + mi + '\'' +
                ", mc='" + mc + '\'' + '}';

    }
}
