// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.config;

import com.vivavideo.mobile.h5api.api.HybridConfig;

/** The configuration that an H5ConfigProvider gives the container. */
public class H5Config implements HybridConfig {
}
