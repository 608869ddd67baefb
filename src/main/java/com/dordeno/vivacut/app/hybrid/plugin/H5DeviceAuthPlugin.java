/*
 * Replies to any event with the device id, app key and device model in one JSON object.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.os.Build;

import com.dordeno.vivacut.router.device.DeviceUserRouter;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Gives a page the device id and app key that identify this install to the server. */
@H5Actions(actions = {"getDeviceInfo"})
public class H5DeviceAuthPlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        JSONObject result = new JSONObject();
        result.put("duid", DeviceUserRouter.getDeviceId());
        // This is getAppkeyStr, not the full app key that the hidden help page shows in its mode
        // 0.
        result.put("appKey", DeviceUserRouter.getAppkeyStr());
        // The model is the build's model name, e.g. what the phone reports in its settings.
        result.put("model", Build.MODEL);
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
