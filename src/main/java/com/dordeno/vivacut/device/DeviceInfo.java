/*
 * Lazy singleton that exposes the country and zone from RouteCenter plus a fixed product id.
 */
package com.dordeno.vivacut.device;

import android.text.TextUtils;

import com.dordeno.mobile.platform.route.RouteCenter;

public class DeviceInfo {

    private static volatile DeviceInfo instance;

    /**
     * Double-checked locking on the volatile field creates only one instance, even when threads
     * race on the first call.
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private DeviceInfo() {
    }

    public String getCountryCode() {
        RouteCenter.getCountry();
        return RouteCenter.getCountry();
    }

    public String getZoneCode() {
        return RouteCenter.getZone().value();
    }

    public boolean isInChina() {
        return TextUtils.equals(RouteCenter.getCountry(), "");
    }

    public String getAppProductId() {
        // Fixed product id; UserBehaviourSetup parses it to an int for UbWebLogger.
        return "15";
    }

}
