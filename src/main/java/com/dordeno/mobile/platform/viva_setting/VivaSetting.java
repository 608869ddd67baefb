package com.dordeno.mobile.platform.viva_setting;

/**
 * Built and cached by VivaConfigReader.getSetting and shared between callers.
 */
public class VivaSetting {
    //国家码
    public String country;
    // 国家名
    public String countryName;
    // IP
    public String ip;
    // 生产/QA/Pre 标示
    public ServerType serverType;
    // 是否允许打印日志
    public boolean loggerEnabled;
    // 读取配置的结果说明
    public String reason;
}
