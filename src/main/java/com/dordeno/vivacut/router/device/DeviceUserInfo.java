package com.dordeno.vivacut.router.device;

/**
 * 设备 账号 国家区域 相关信息
 */
public class DeviceUserInfo {
    /**
     * Plain data holder. Unset strings stay null and duid stays 0.
     */
    public String deviceId;
    public long duid;
    //区域信息
    public String zoneCode;
}
