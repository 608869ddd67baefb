/*
 * Plain holder for device settings and the listener that receives device events.
 */
package com.dordeno.mobile.platform.device.model;

import com.dordeno.mobile.platform.device.DeviceEventListener;

public class DeviceConfig {
    public String fingerprint;
    public String countryCode;
    public String zoneCode;
    public DeviceEventListener callback;
}
