/*
 * Implements the device-user service mostly by delegating. The device id and duid come from
 * DeviceApi's user info, and keys and flavor from AppKeyProvider. Country and zone come from
 * DeviceInfo and RouteCenter, and login refresh and observers from DeviceLoginManager.
 */
package com.dordeno.vivacut.device;

import android.content.Context;

import com.dordeno.mobile.platform.device.DeviceApi;
import com.dordeno.mobile.platform.device.DeviceCallback;
import com.dordeno.mobile.platform.route.RouteCenter;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.device.login.DeviceLoginManager;
import com.dordeno.vivacut.router.device.DeviceObserver;
import com.dordeno.vivacut.router.device.IDeviceUserService;
import com.dordeno.vivacut.router.user.UserDeactivateCallback;

public class IDeviceUserServiceImpl implements IDeviceUserService {

    @Override
    public void init(Context context) {

    }

    @Override
    public void refreshDevice() {
        // Refreshing reruns DeviceLoginManager.init, the same step DomainManager runs after
        // routing succeeds.
        DeviceLoginManager.init();
    }

    @Override
    public String getDeviceId() {
        // getUserInfo is called twice; no user info gives a null device id.
        return DeviceApi.getUserInfo() != null ? DeviceApi.getUserInfo().deviceId : null;
    }

    @Override
    public long getDuid() {
        // Returns -1 when no user info is loaded.
        return DeviceApi.getUserInfo() != null ? DeviceApi.getUserInfo().duid : -1;
    }

    @Override
    public void registerObserver(DeviceObserver observer) {
        DeviceLoginManager.registerObserver(observer);
    }

    @Override
    public String getFullAppkeyStr() {
        return AppKeyProvider.getFullAppkeyStr();
    }

    @Override
    public String getAppkeyStr() {
        return AppKeyProvider.getAppkeyStr();
    }

    @Override
    public String getCountryCode() {
        return DeviceInfo.getInstance().getCountryCode();
    }

    @Override
    public void updateCountryZoneByUser(String countryCode, String zoneCode) {
        // The zone string is turned into a Zone before being stored together with the country.
        RouteCenter.setCountryZone(countryCode, Zone.getZoneByStr(zoneCode));
    }

    @Override
    public String getZoneCode() {
        return DeviceInfo.getInstance().getZoneCode();
    }

    @Override
    public boolean isInChina() {
        return DeviceInfo.getInstance().isInChina();
    }

    @Override
    public String getAppProductId() {
        return DeviceInfo.getInstance().getAppProductId();
    }

    @Override
    public String getCurrentFlavor() {
        return AppKeyProvider.getCurrentFlavor();
    }

    @Override
    public boolean isDomeFlavor() {
        return AppKeyProvider.isDomeFlavor();
    }

    @Override
    public void deviceDeactivate(UserDeactivateCallback deactivateCallback) {
        // Registers a DeviceCallback whose onSuccess forwards to deactivateCallback; a null
        // callback is skipped.
        DeviceApi.setCallback(new DeviceCallback() {
            @Override
            public void onSuccess() {
                if (deactivateCallback != null) {
                    deactivateCallback.onSuccess();
                }
            }
        });
    }
}
