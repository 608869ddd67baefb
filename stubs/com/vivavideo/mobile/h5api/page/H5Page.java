// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.page;

/** The page object that a NetworkProvider hands to the container. */
public interface H5Page {
}
