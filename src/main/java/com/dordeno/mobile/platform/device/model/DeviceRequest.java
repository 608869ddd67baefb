/*
 * Request body for the device calls: Gson serializes the private fields under their SerializedName
 * keys, and DeviceApiProxy turns that JSON into the HTTP body. Setters fill the identifiers one at
 * a time, and platform has no setter, so it stays 1. equals and hashCode cover only platform,
 * deviceId, idfaId, uuid, deviceInfo and countryCode, so requests that differ only in oaid, utdid
 * or appsflyerId compare equal and hash alike.
 */
package com.dordeno.mobile.platform.device.model;

import com.google.gson.annotations.SerializedName;

public class DeviceRequest {
    /**
     * Fixed at 1 and always present in the JSON, since a primitive int is never null.
     */
    @SerializedName("platform")
    private int platform = 1;

    @SerializedName("deviceId")
    private String deviceId;
    @SerializedName("idfaId")
    private String idfaId;
    @SerializedName("uuid")
    private String uuid;
    @SerializedName("deviceInfo")
    private String deviceInfo;
    @SerializedName("oaid")
    private String oaid;
    @SerializedName("countryCode")
    private String countryCode;
    @SerializedName("utdid")
    private String utdid;
    @SerializedName("appsflyerId")
    private String appsflyerId;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setIdfaId(String idfaId) {
        this.idfaId = idfaId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public int getPlatform() {
        return platform;
    }

    public String getDeviceId() {
        return this.deviceId;
    }

    public String getIdfaId() {
        return this.idfaId;
    }

    public String getUuid() {
        return this.uuid;
    }

    public String getDeviceInfo() {
        return this.deviceInfo;
    }

    public String getOaid() {
        return oaid;
    }

    public void setOaid(String oaid) {
        this.oaid = oaid;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public void setUtdid(String utdid) {
        this.utdid = utdid;
    }

    public void setAppsflyerId(String appsflyerId) {
        this.appsflyerId = appsflyerId;
    }

    public String getUtdid() {
        return utdid;
    }

    public String getAppsflyerId() {
        return appsflyerId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceRequest)) return false;

        DeviceRequest that = (DeviceRequest) o;

        if (platform != that.platform) return false;
        // Each field check treats two nulls as equal and a null against a non-null as different.
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null)
            return false;
        if (idfaId != null ? !idfaId.equals(that.idfaId) : that.idfaId != null) return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        if (countryCode != null ? !countryCode.equals(that.countryCode) : that.countryCode != null)
            return false;
        return deviceInfo != null ? deviceInfo.equals(that.deviceInfo) : that.deviceInfo == null;
    }

    @Override
    public int hashCode() {
        // Combines the fields with multiplier 31, using 0 for null fields: with only deviceId set
        // to "a" (hash 97), the steps give 128, 3968, 123008, 3813248 and finally 118210688.
        int result = platform;
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (idfaId != null ? idfaId.hashCode() : 0);
        result = 31 * result + (uuid != null ? uuid.hashCode() : 0);
        result = 31 * result + (deviceInfo != null ? deviceInfo.hashCode() : 0);
        result = 31 * result + (countryCode != null ? countryCode.hashCode() : 0);
        return result;
    }
}
