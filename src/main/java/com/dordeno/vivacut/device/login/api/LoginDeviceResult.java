/*
 * Holds a device-login response that Gson fills from single-letter JSON keys: a token string plus
 * three nested objects, each with a plain getter and setter.
 */
package com.dordeno.vivacut.device.login.api;

import com.google.gson.annotations.SerializedName;

public class LoginDeviceResult {
    /**
     * The key letters do not follow field order: "b" fills token and "a" fills authInfo. Renaming
     * a Java field leaves parsing unchanged, but changing a key string breaks it.
     */
    @SerializedName("b")
    private String token;

    @SerializedName("a")
    private AuthInfo authInfo;

    @SerializedName("c")
    private DeviceInfo deviceInfo;

    @SerializedName("d")
    private UserInfo userInfo;

    public AuthInfo getAuthInfo() {
        return authInfo;
    }

    public void setAuthInfo(AuthInfo authInfo) {
        this.authInfo = authInfo;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * AuthInfo, DeviceInfo and UserInfo declare no fields, so Gson builds empty instances and
     * drops whatever the matching JSON objects carry.
     */
    public static class AuthInfo {
    }

    public static class DeviceInfo {
    }

    public static class UserInfo {

    }
}
