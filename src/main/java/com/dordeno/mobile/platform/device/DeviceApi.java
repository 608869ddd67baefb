package com.dordeno.mobile.platform.device;

import com.dordeno.mobile.platform.device.model.DeviceConfig;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;

/**
 * Static entry points that hand everything to the DeviceManager singleton.
 */
public class DeviceApi {

    /**
     * The config reaches DeviceManager.init.
     */
    public static void setConfig(DeviceConfig config) {
        DeviceManager.getInstance().init(config);
    }

    public static void setCallback(DeviceCallback callback) {
        DeviceManager.getInstance().setDeviceCallback(callback);
    }

    public static DeviceUserInfo getUserInfo() {
        return DeviceManager.getInstance().getUserInfo();
    }
}
