/*
 * Keeps device registration state in one SharedPref file: the login result and the last request as
 * Gson JSON under separate keys, a reported flag, and a timestamp that limits a periodic report.
 * Reads return null when a key is absent, empty or fails to parse, so callers treat bad data like
 * no data.
 */
package com.dordeno.mobile.platform.device.store;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.vivavideo.mobile.component.sharedpref.SharedPref;
import com.vivavideo.mobile.component.sharedpref.SharedPrefFactory;

public class DeviceUserStore {
    private SharedPref prefs;
    private boolean reported = false;

    public DeviceUserStore() {
        prefs = SharedPrefFactory.create(HttpCoreContext.getContext(), "DordeNoDeviceUser");
    }

    public void saveUserInfo(DeviceUserInfo deviceUserInfo){
        // A null argument is ignored and the stored value kept.
        if (deviceUserInfo == null) return;
        prefs.setString("device", new Gson().toJson(deviceUserInfo));
    }

    public DeviceUserInfo getUserInfo(){
        String deviceStr = prefs.getString("device", null);
        if (TextUtils.isEmpty(deviceStr)) return null;
        DeviceUserInfo baseDeviceUserInfo = null;
        try {
            baseDeviceUserInfo = new Gson().fromJson(deviceStr, DeviceUserInfo.class);
        } catch (Exception e){}
        return baseDeviceUserInfo;
    }

    public void saveRequest(DeviceRequest deviceRequest){
        if (deviceRequest == null) return;
        prefs.setString("finger_print", new Gson().toJson(deviceRequest));
    }

    public DeviceRequest getRequest(){
        String fingerStr = prefs.getString("finger_print", null);
        if (TextUtils.isEmpty(fingerStr)) return null;
        DeviceRequest request = null;
        try {
            request = new Gson().fromJson(fingerStr, DeviceRequest.class);
        } catch (Exception e){
        }
        return request;
    }

    public void markReported() {
        prefs.setBoolean("report", true);
    }

    public boolean isReported() {
        // Defaults to false until markReported has run.
        return prefs.getBoolean("report", false);
    }

    public void clear() {
        // Called from logout to drop the stored login and request.
        prefs.clear();
    }

    private static final String KEY_LAST_UPDATE_REPORT_TIME = "DDUI_R_T";//设备共联信息

    /**
     * 获取是否达到上报时机
     */
    public boolean shouldRefresh(){
        long lastUpdate = prefs.getLong(KEY_LAST_UPDATE_REPORT_TIME, 0L);
        long cur = System.currentTimeMillis();
        if(cur - lastUpdate < 43200000L) return false;
        prefs.setLong(KEY_LAST_UPDATE_REPORT_TIME, cur);
        return true;
    }
}
