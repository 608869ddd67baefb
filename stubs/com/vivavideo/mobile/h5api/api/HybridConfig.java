// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

/** Settings of a hybrid page that a module hands to the container. */
public interface HybridConfig {
}
