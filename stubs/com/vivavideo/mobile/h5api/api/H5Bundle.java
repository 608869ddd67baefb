// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

import android.os.Bundle;

/** The start parameters of a page; "url" names the page. */
public class H5Bundle {
    private Bundle params = new Bundle();

    public void setParams(Bundle params) {
        this.params = params;
    }

    public Bundle getParams() {
        return params;
    }
}
