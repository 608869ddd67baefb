/*
 * Reads the application's meta-data bundle from the PackageManager and turns any value found into
 * text with String.valueOf, so an integer 5 comes back as "5".
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** A manifest meta-data value of the application; the default when it is absent. */
public class MetaDataUtils {
    public static String getMetaDataValue(Context context, String key, String defaultValue) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // A bundle without the key, or no bundle at all, falls through to the default.
            if (info.metaData != null && info.metaData.get(key) != null) {
                return String.valueOf(info.metaData.get(key));
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        return defaultValue;
    }
}
