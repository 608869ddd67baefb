// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.provider;

public interface H5ConfigProvider {
    com.vivavideo.mobile.h5api.config.H5Config getConfig();
}
