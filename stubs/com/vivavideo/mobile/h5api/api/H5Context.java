// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

import android.content.Context;

public class H5Context {
    private final Context context;

    public H5Context(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }
}
