/*
 * Process-wide debug flag that HttpCoreContext.init overwrites from the config's isDebug.
 */
package com.dordeno.mobile.platform.httpcore;

public class HttpCoreConfig {
    public static boolean DEBUG = false;
}
