// Stand-in for the in-house H5 container API (com.vivavideo.mobile.h5api), not served by any registry: only the members the app calls.
package com.vivavideo.mobile.h5api.api;

/** A plugin given either as an instance or by class name (made with its no-argument constructor). */
public class H5PluginConfig {
    public String className;
    public H5Plugin plugin;
}
