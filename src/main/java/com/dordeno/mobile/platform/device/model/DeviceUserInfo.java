/*
 * Holds a device's server-assigned duid and match type with its request time, zone and id, plus a
 * helper that builds a model name.
 */
package com.dordeno.mobile.platform.device.model;

import android.os.Build;
import android.text.TextUtils;

public class DeviceUserInfo {

    public long duid;
    public int matchType;
    public long lastRequestTime;
    public String deviceId;
    public String zoneCode;

    public String deviceModel;


    public static String getDeviceModel() {
        String deviceName = android.os.Build.MODEL;
        String deviceInfo = android.os.Build.MANUFACTURER;
        // Returns null unless manufacturer and model are both non-empty; "abc" and "X1" give "abc
        // X1".
        if (TextUtils.isEmpty(deviceInfo) || TextUtils.isEmpty(deviceName))
            return null;
        String newDeviceInfo = deviceInfo + " " + deviceName;
        return newDeviceInfo;
    }
}
