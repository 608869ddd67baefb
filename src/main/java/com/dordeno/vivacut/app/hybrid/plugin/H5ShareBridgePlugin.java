/*
 * Answers a page's "share" action by joining its "title" and "url" params into one plain-text line
 * and sending it through the system chooser.
 */
package com.dordeno.vivacut.app.hybrid.plugin;

import android.content.Intent;

import com.vivavideo.mobile.h5api.annotation.H5Actions;
import com.vivavideo.mobile.h5api.api.H5Event;
import com.vivavideo.mobile.h5api.api.H5EventFilter;
import com.vivavideo.mobile.h5api.api.H5Plugin;

import org.json.JSONException;
import org.json.JSONObject;

/** Hands the title and link that a page shares to the system share sheet. */
@H5Actions(actions = {"share"})
public class H5ShareBridgePlugin implements H5Plugin {
    @Override
    public boolean handleEvent(H5Event event) throws JSONException {
        if (!"share".equals(event.getAction())) {
            return false;
        }
        JSONObject param = event.getParam() == null ? new JSONObject() : event.getParam();
        // Trimming drops the joining space when one part is missing: title "Hi" with no url gives
        // "Hi". When both are missing the text is empty, and it is still shared.
        String text = (param.optString("title") + " " + param.optString("url")).trim();
        Intent intent = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text);
        // A null chooser title leaves the system's default heading.
        event.getActivity().startActivity(Intent.createChooser(intent, null));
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
