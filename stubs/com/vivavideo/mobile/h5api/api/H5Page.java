// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

import android.view.View;

import org.json.JSONObject;

/** A shown page: its view, and events sent into it. */
public interface H5Page {
    View getView();

    void sendEvent(String event, JSONObject param);
}
