/*
 * Reads the app's own version name and code from the PackageManager and keeps them in static
 * fields so later calls skip the lookup.
 */
package com.dordeno.mobile.platform.util;

import android.content.Context;

public class AppVersionUtil {

    private static String versionNameCache;

    /**
     * 获取当前版本名
     *
     * @return 版本名
     */
    public static String getVersionName(Context context) {
        //内存缓存，减少IO
        if (versionNameCache != null) return versionNameCache;

        try {
            versionNameCache = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionName;
            // A null name is not cached, so it is looked up again next time; an empty name is
            // cached; both return "".
            if (versionNameCache == null || versionNameCache.length() <= 0) {
                return "";
            }
        } catch (Exception e) {
        }

        return versionNameCache;
    }

    private static long versionCodeCache;

    /**
     * 获取当前版本号
     *
     * @return 版本号
     */
    public static long getVersionCode(Context context) {
        //内存缓存，减少IO
        if (versionCodeCache != 0) return versionCodeCache;

        try {
            versionCodeCache = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    0).versionCode;
            // A code of zero or below returns 0, and so does any exception.
            if (versionCodeCache > 0) {
                return versionCodeCache;
            }
        } catch (Exception e) {
        }

        return 0;
    }
}
