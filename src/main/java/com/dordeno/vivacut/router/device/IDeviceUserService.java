/*
 * ARouter provider contract for device and account identity, app keys, flavor, and country or zone
 * data. DeviceUserRouter wraps many of these calls with defaults for when no implementation is
 * registered.
 */
package com.dordeno.vivacut.router.device;

import com.alibaba.android.arouter.facade.template.IProvider;
import com.dordeno.vivacut.router.user.UserDeactivateCallback;

public interface IDeviceUserService extends IProvider {
    //设备信息
    String getDeviceId();

    //账号信息
    long getDuid();

    void deviceDeactivate(
            UserDeactivateCallback callback
    );

    void refreshDevice();

    //设备信息修改的 监听
    void registerObserver(
            DeviceObserver listener);

    //获取appkey
    String getAppkeyStr();

    boolean isDomeFlavor();

    /**
     * Its result is compared with AppFlavor strings, for example "abroadVmix" for VMix.
     */
    String getCurrentFlavor();

    /**
     * DeviceUserRouter.getAppkeySuffix takes the last two characters of this value, not of
     * getAppkeyStr.
     */
    String getFullAppkeyStr();

    String getAppProductId();

    boolean isInChina();

    String getCountryCode();

    //获取区域ID
    String getZoneCode();

    //更新国家区域信息
    void updateCountryZoneByUser(String countryCode, String zoneCode);
}
