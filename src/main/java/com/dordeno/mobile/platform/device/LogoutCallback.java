/*
 * Callback with one no-argument success method, which DeviceCallback extends.
 */
package com.dordeno.mobile.platform.device;

public interface LogoutCallback {
    void onSuccess();
}
