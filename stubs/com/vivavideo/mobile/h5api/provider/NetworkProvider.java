// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.provider;

public interface NetworkProvider {
    com.vivavideo.mobile.h5api.page.H5Page getH5Page();
}
