/*
 * Initializes an external identifier library and keeps the OAID in a static field that all
 * instances share. The constructor runs JLibrary.InitEntry, and init then calls
 * MdidSdkHelper.InitSdk. Any failure, including absent library classes, is swallowed.
 */
package com.dordeno.mobile.platform.device.info;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.JLibrary;
import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.supplier.IIdentifierListener;

public class OaidHelper {
    private static volatile String oaid;

    public OaidHelper(Context cxt) {
        try {
            for (Class<?> clz : new Class<?>[]{
                    JLibrary.class
            }) {
                Log.d("DeviceLogin:", "simple = " + clz.getSimpleName());
            }
            JLibrary.InitEntry(cxt);
        } catch (Throwable ignored) {
        }
    }

    public void init(Context cxt) {
        try {

            for (Class<?> clz : new Class<?>[]{MdidSdkHelper.class}) {
                Log.d("DeviceLogin:", "simple = " + clz.getSimpleName());
            }
            int code = -1;
            try {
                code = MdidSdkHelper.InitSdk(cxt, true, new IIdentifierListener() {
                });
            } catch (Throwable ignored) {
            }
            // A nonzero init code, including the -1 left when InitSdk throws, clears the stored
            // value, so getOaid returns null.
            if (code != 0) {
                oaid = null;
            }
        } catch (Throwable t) {
            oaid = null;
        }
    }

    public static String getOaid() {
        synchronized (OaidHelper.class) {
            return oaid;
        }
    }
}
