// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

import org.json.JSONException;

/** Answers calls that a page makes through the container's bridge. */
public interface H5Plugin {
    void getFilter(H5EventFilter filter);

    boolean handleEvent(H5Event event) throws JSONException;

    boolean interceptEvent(H5Event event) throws JSONException;

    void onRelease();
}
