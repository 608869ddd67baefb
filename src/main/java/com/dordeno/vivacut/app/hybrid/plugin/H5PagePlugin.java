/*
 * Handles two page actions. "closeWebview" finishes the hosting activity, and any other action is
 * treated as opening its "url" param with a system VIEW intent.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Closes the page, or opens a link outside it. */
@H5Actions(actions = {"closeWebview", "openUrl"})
public class H5PagePlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        if ("closeWebview".equals(event.getAction())) {
            event.getActivity().finish();
            return true;
        }
        // Any action but closeWebview lands here; a missing param or url reads as "" and gives
        // false.
        String url = event.getParam() == null ? "" : event.getParam().optString("url");
        if (url.isEmpty()) {
            return false;
        }
        try {
            event.getActivity().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            return false;
        }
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
