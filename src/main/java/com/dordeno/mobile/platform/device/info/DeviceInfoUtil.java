/*
 * Reads device and system properties through Android APIs and returns each as a string, using the
 * shared context from HttpCoreContext. getDeviceInfoMap bundles display, build and hardware values
 * into one ordered map, while the other public getters are called on their own. Several getters
 * catch lookup failures and return null or an empty string instead of throwing.
 */
package com.dordeno.mobile.platform.device.info;

import android.app.ActivityManager;
import android.content.Context;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.SystemClock;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.util.HttpLog;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class DeviceInfoUtil {

    public static HashMap<String, String> getDeviceInfoMap() {
        // A LinkedHashMap keeps insertion order, so iterating the returned map yields s_Density
        // first and s_CameraNum last.
        LinkedHashMap<String, String> map = new LinkedHashMap<>();

        DisplayMetrics dm = HttpCoreContext.getContext().getResources().getDisplayMetrics();

        map.put("s_Density", String.valueOf(dm.density));
        map.put("s_Xdpi", String.valueOf(dm.xdpi));

        map.put("s_Module", getModule());
        map.put("s_Brand", getBrand());
        map.put("s_Manufacturer", getManufacturer());
        map.put("s_Board", getBoard());
        map.put("s_HardWare", getHardware());
        map.put("s_RAM", getTotalMemory());
        map.put("s_CameraNum", getCameraNum());
        return map;
    }

    public static String getCameraNum() {
        return String.valueOf(Camera.getNumberOfCameras());
    }

    public static String getStorageSize() {
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        long availableBlocks = stat.getAvailableBlocks();
        // Total size in whole megabytes, truncated: 1,000,000 blocks of 4096 bytes are
        // 4,096,000,000 bytes, which is 3906 after both divisions by 1024, giving "3906MB".
        return totalBlocks * blockSize / 1024 / 1024 + "MB";
    }

    public static String getUptime() {
        // Subtracting the time since boot from wall-clock time gives the epoch milliseconds at
        // which the device booted, not a duration: at 1,000,000 with 400,000 ms since boot the
        // result is "600000".
        long time = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        return String.valueOf(time);
    }

    public static String getSimInfo() {
        String simCountryIso = null;
        Context context = HttpCoreContext.getContext();
        if (context != null) {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null && tm.getSimCountryIso() != null) {
                simCountryIso = tm.getSimCountryIso().toUpperCase() + "_" + tm.getSimOperator() + "_"
                        + tm.getSimOperatorName();

            }
        }
        // With no context, no telephony service or no SIM country the result is an empty string,
        // so this method never returns null.
        if (simCountryIso == null) {
            simCountryIso = "";
        } else if (simCountryIso.contains("\u0130")) {
            simCountryIso = simCountryIso.replace("\u0130", "I");
        }
        HttpLog.logDebug("SimUtil", "simCountryCode=" + simCountryIso);
        return simCountryIso;
    }

    public static String getAdvertisingId() {
        AdvertisingIdClient.Info idInfo = null;
        try {
            // NoClassDefFoundError is caught too, so an app built without the advertising ID
            // library gets null instead of a crash; any lookup exception also yields null.
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(HttpCoreContext.getContext());
        } catch (NoClassDefFoundError | Exception e) {
        }
        String advertId = null;
        if (idInfo != null) {
            advertId = idInfo.getId();
        }

        return advertId;
    }


    private static String getModule() {
        return android.os.Build.MODEL;
    }

    private static String getBoard() {
        return android.os.Build.BOARD;
    }

    private static String getBrand() {
        return android.os.Build.BRAND;
    }

    private static String getManufacturer() {
        return android.os.Build.MANUFACTURER;
    }

    public static String getAndroidId() {
        String androidId = null;
        try {
            androidId = Settings.Secure.getString(HttpCoreContext.getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return androidId;
    }

    private static String getHardware() {
        return android.os.Build.HARDWARE;
    }

    public static String getTotalMemory() {
        ActivityManager am = (ActivityManager) HttpCoreContext.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        if (am == null) {
            return null;
        }
        am.getMemoryInfo(mi);
        // Total RAM in whole megabytes, truncated: 4,294,967,296 bytes become "4096MB".
        return mi.totalMem / 1024 / 1024 + "MB";
    }
}
