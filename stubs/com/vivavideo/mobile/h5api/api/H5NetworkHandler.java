// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

/** The page-side network handler; it is itself the page that NetworkProvider hands out. */
public interface H5NetworkHandler extends com.vivavideo.mobile.h5api.page.H5Page {
}
