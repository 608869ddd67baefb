/*
 * H5 plugin that answers the getPlatformInfo action with a JSON object of deviceId and zoneCode,
 * both taken from DeviceApi.getUserInfo.
 */
package com.dordeno.mobile.platform.plugin;

import com.dordeno.mobile.platform.device.DeviceApi;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gives a hybrid page the platform identity of this install: the registered device id and the
 * server zone ("" before the device has registered).
 */
@H5Actions(actions = {"getPlatformInfo"})
public class PlatformPlugin implements H5Plugin {

    // Answers every event it gets the same way and returns true to mark it handled. A missing info
    // object or field becomes an empty string, so the page always gets both keys.
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        // Can be null, which the checks below handle.
        DeviceUserInfo info = DeviceApi.getUserInfo();
        JSONObject result = new JSONObject();
        result.put("deviceId", info == null || info.deviceId == null ? "" : info.deviceId);
        result.put("zoneCode", info == null || info.zoneCode == null ? "" : info.zoneCode);
        event.sendResult(result);
        return true;
    }

    @Override
    public void getFilter(H5EventFilter filter) {
    }

    @Override
    public boolean interceptEvent(H5Event event) {
        return false;
    }

    @Override
    public void onRelease() {
    }
}
