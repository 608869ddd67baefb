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

    /**
     * Deactivates the device; the callback hears when the local state is cleared.
     */
    public static void setCallback(DeviceCallback callback) {
        DeviceManager.getInstance().logout(callback);
    }

    public static DeviceUserInfo getUserInfo() {
        return DeviceManager.getInstance().getUserInfo();
    }
}
