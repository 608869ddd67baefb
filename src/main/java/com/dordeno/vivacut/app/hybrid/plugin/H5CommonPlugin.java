/*
 * Collects the app version, language and country code into one JSON object and sends it back for
 * any event it is given.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import com.dordeno.mobile.component.utils.SystemInfoUtils;
import com.dordeno.mobile.component.utils.locale.LocaleUtils;
import com.dordeno.vivacut.device.DeviceInfo;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Gives a page the app version, language and country. */
@H5Actions(actions = {"getAppInfo"})
public class H5CommonPlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        // The reply has three fields: appVersion, language and countryCode.
        JSONObject result = new JSONObject();
        result.put("appVersion", SystemInfoUtils.getAppVersionName());
        result.put("language", LocaleUtils.getLanguage());
        // The country comes from the device info, not from the locale that gives the language.
        result.put("countryCode", DeviceInfo.getInstance().getCountryCode());
        event.sendResult(result);
        // Returns true for every event, after the result has been sent.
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
