// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.provider;

public interface H5TitleViewProvider {
    com.vivavideo.mobile.h5api.view.H5TitleBar getTitleBar();
}
