package com.dordeno.mobile.platform.device;

/**
 * What a caller of DeviceApi.setCallback hears once the device is deactivated.
 */
public interface DeviceCallback extends LogoutCallback {
}
