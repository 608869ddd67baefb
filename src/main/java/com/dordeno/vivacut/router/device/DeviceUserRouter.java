/*
 * Static facade over IDeviceUserService that fetches the provider through ServiceLocator on every
 * call and forwards to it. When none is registered it returns fixed defaults: null for the device
 * id, -1 for the DUID, empty strings for app keys and country code, false for isDomeFlavor and
 * "abroad" for the flavor. getAppkeySuffix, isReturningUser and isVMixFlavor build on those
 * forwarders, so they inherit the same defaults.
 */
package com.dordeno.vivacut.router.device;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.vivacut.router.user.UserDeactivateCallback;

public class DeviceUserRouter {
    public static void refreshDevice() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return;
        }
        deviceUserService.refreshDevice();
    }

    public static String getDeviceId() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return null;
        }
        return deviceUserService.getDeviceId();
    }

    /** A device that the server has already registered (it holds a DUID) belongs to a returning user. */
    public static boolean isReturningUser() {
        // Only a positive DUID counts, so both the no-provider default of -1 and a DUID of 0 give
        // false.
        return getDuid() > 0;
    }

    public static long getDuid() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return -1;
        }
        return deviceUserService.getDuid();
    }

    public static String getFullAppkeyStr() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return "";
        }
        return deviceUserService.getFullAppkeyStr();
    }

    /**
     * @return appKey 的最后两位
     */
    public static String getAppkeySuffix() {
        // For example, "abcd12" gives "12". Null and any key shorter than two characters are
        // returned unchanged, so with no provider the result is "".
        String appKey = getFullAppkeyStr();
        if (appKey == null || appKey.length() < 2) {
            return appKey;
        }
        return appKey.substring(appKey.length() - 2);
    }

    public static String getAppkeyStr() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return "";
        }
        return deviceUserService.getAppkeyStr();
    }

    public static String getCountryCode() {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return "";
        }
        return deviceUserService.getCountryCode();
    }

    public static void updateCountryZoneByUser(String countryCode, String zoneCode) {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return;
        }
        deviceUserService.updateCountryZoneByUser(countryCode, zoneCode);
    }

    public static String getCurrentFlavor() {
        // The try covers both the lookup and the provider call, so any exception there also yields
        // "abroad", the string held by AppFlavor.Aboard. A null from the provider is returned as
        // null.
        try {
            IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
            if (deviceUserService != null) {
                return deviceUserService.getCurrentFlavor();
            }
        } catch (Exception e) {

        }
        return "abroad";
    }

    public static boolean isVMixFlavor() {
        String flavor = getCurrentFlavor();
        // Calling equals on the constant's string means a null flavor gives false instead of
        // throwing.
        return AppFlavor.VMix.getFlavor().equals(flavor);
    }

    public static boolean isDomeFlavor() {
        // Unlike getCurrentFlavor, this has no try block, so an exception from the lookup or the
        // provider reaches the caller.
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return false;
        }
        return deviceUserService.isDomeFlavor();
    }

    /**
     * With no provider this method never passes the callback on, so a caller waiting on it gets no
     * answer.
     */
    public static void deviceDeactivate(UserDeactivateCallback callback) {
        IDeviceUserService deviceUserService = ServiceLocator.getService(IDeviceUserService.class);
        if (deviceUserService == null) {
            return;
        }
        deviceUserService.deviceDeactivate(callback);
    }
}
