/*
 * Callback base whose onDeviceChanged does nothing by default. Subclasses override it and are
 * passed to IDeviceUserService.registerObserver, and the int status has no values defined here.
 */
package com.dordeno.vivacut.router.device;

//监听设备信息的变更
public class DeviceObserver {

    public void onDeviceChanged(int status) {

    }
}
