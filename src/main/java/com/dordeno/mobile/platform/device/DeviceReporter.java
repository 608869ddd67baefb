/*
 * Builds device analytics events and passes each to the DeviceManager callback's onEvent as a name
 * plus a string map. Each method needs that callback to be set, since it is called without a null
 * check. Change reports fire only when both the old and new values are non-empty and differ.
 * reportNewInstall and reportUpgrade share InstallVersionStore: the first records versions once,
 * and the second reads the stored current version and then overwrites it. reportUniqueDevice keeps
 * an encrypted copy of the user info in a hidden external-storage folder and compares it with the
 * live info until DeviceUserStore is marked reported.
 */
package com.dordeno.mobile.platform.device;

import android.content.res.Resources;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;

import com.google.gson.Gson;
import com.dordeno.mobile.platform.device.info.DeviceCrypto;
import com.dordeno.mobile.platform.device.info.DeviceInfoUtil;
import com.dordeno.mobile.platform.device.info.OaidHelper;
import com.dordeno.mobile.platform.device.info.PermissionUtil;
import com.dordeno.mobile.platform.device.info.StringFileStore;
import com.dordeno.mobile.platform.device.model.DeviceRequest;
import com.dordeno.mobile.platform.device.model.DeviceUserInfo;
import com.dordeno.mobile.platform.device.store.DeviceUserStore;
import com.dordeno.mobile.platform.device.store.InstallVersionStore;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.util.HttpLog;

import java.io.File;
import java.util.HashMap;

class DeviceReporter {

    /**
     * Hidden ".medi" folder at the external storage root, outside the app's private storage; the
     * path is computed once when the class loads.
     */
    private static String mediDir = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + ".medi/";

    /**
     * Returns quietly when there is no user info or zone code, when the store is already reported,
     * or when storage permission is missing. Crypto, file and JSON failures propagate to the
     * caller.
     */
    static void reportUniqueDevice(DeviceUserStore deviceUserStore) throws Exception {
        DeviceUserInfo info = DeviceApi.getUserInfo();
        if (info == null || info.zoneCode == null) {
            return;
        }

        // The file name is the app key plus Base64 of the encrypted package name joined to the
        // zone code, so each app and zone pair gets its own file under mediDir.
        String encode = Base64.encodeToString(DeviceCrypto.encrypt(HttpCoreContext.getContext()
                        .getPackageName() + info.zoneCode)
                .getBytes(), Base64.DEFAULT);
        String filePath = mediDir + HttpCoreContext.getConfig().getAppKey() + "_" + encode;

        HttpLog.logDebug("DeviceUserBehaviour", "package=" + HttpCoreContext.getContext().getPackageName()
                + ",filePath=" + filePath);

        // Checked after the path is built and logged, so the path shows in the log even when
        // nothing is reported.
        if (deviceUserStore.isReported()
                || !PermissionUtil.hasStoragePermission(HttpCoreContext.getContext())) {
            HttpLog.logDebug("DeviceUserBehaviour", "no permission or has ben report!");
            return;
        }

        File file = new File(filePath);
        DeviceUserInfo sdCardInfo = null;
        // A file from an earlier run is decrypted and parsed; with no file, sdCardInfo stays null
        // and the first-sighting branch runs.
        if (file.exists()) {
            sdCardInfo = new Gson().fromJson(
                    DeviceCrypto.decrypt(StringFileStore.readString(filePath)),
                    DeviceUserInfo.class);
        }

        // First sighting stores the encrypted JSON of the current info and sends no event. Marking
        // comes before the write, so a failed write still counts as reported.
        if (sdCardInfo == null) {
            HttpLog.logDebug("DeviceUserBehaviour", "no info in sdcard,write write!");
            deviceUserStore.markReported();
            StringFileStore.writeString(filePath, DeviceCrypto.encrypt(new Gson().toJson(info)));
        } else {
            deviceUserStore.markReported();

            HashMap<String, String> map = new HashMap<>();
            // Matching duids give "true"; otherwise both pairs are joined, e.g. current 5/cn and
            // stored 7/us give "_5_cn_7_us_".
            boolean result = sdCardInfo.duid == info.duid;
            String resultStr = result ? "true" :
                    "_" + info.duid + "_" + info.zoneCode
                            + "_" + sdCardInfo.duid + "_" + sdCardInfo.zoneCode + "_";

            map.put("result", resultStr);

            HttpLog.logDebug("DeviceUserBehaviour", "has sdcard upload = " + resultStr);

            DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Unique_V2", map);
        }
    }

    /**
     * uuid, device id and advertising id are compared independently, so one call can send up to
     * three Dev_Device_Change_ events.
     */
    static void reportChanges(DeviceRequest lastRequest, DeviceRequest newRequest) {
        // 检查ID是否发生了变更
        if (lastRequest == null || newRequest == null) {
            return;
        }
        reportFieldChange("uuid", lastRequest.getUuid(), newRequest.getUuid());
        reportFieldChange("android", lastRequest.getDeviceId(), newRequest.getDeviceId());
        reportFieldChange("adid", lastRequest.getIdfaId(), newRequest.getIdfaId());
    }

    /**
     * An empty model on either side suppresses the event, as does an unchanged model.
     */
    static void reportModelChange(String lastModel, String newModel) {
        if (!TextUtils.isEmpty(lastModel) && !TextUtils.isEmpty(newModel)) {
            if (lastModel.equals(newModel)) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "---" + lastModel + "---" + newModel + "---");
            DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Change_Device_Model", map);
        }
    }

    /**
     * The event name is "Dev_Device_Change_" plus fieldName, e.g. Dev_Device_Change_adid. The
     * result wraps both values, e.g. "---a1---b2---".
     */
    private static void reportFieldChange(String fieldName, String last, String now) {
        if (!TextUtils.isEmpty(last) && !TextUtils.isEmpty(now)) {
            if (last.equals(now)) {
                return;
            }
            HashMap<String, String> map = new HashMap<>();
            map.put("result", "---" + last + "---" + now + "---");
            DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Change_" + fieldName, map);
        }
    }

    /**
     * Each of the four id keys is always present, with an empty id sent as the text "null";
     * "error" is added only when a throwable is given.
     */
    static void reportRegister(DeviceRequest deviceRequest, int userId, Throwable throwable) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuidValue", TextUtils.isEmpty(deviceRequest.getUuid()) ? "null" : deviceRequest.getUuid());
        map.put("androididValue", TextUtils.isEmpty(deviceRequest.getDeviceId()) ? "null" : deviceRequest.getDeviceId());
        map.put("adidValue", TextUtils.isEmpty(deviceRequest.getIdfaId()) ? "null" : deviceRequest.getIdfaId());
        map.put("oaidValue", TextUtils.isEmpty(deviceRequest.getOaid()) ? "null" : deviceRequest.getOaid());
        // Any non-negative userId, including 0, counts as success and is sent as its number; a
        // negative one becomes "false".
        map.put("success", (userId >= 0 ? String.valueOf(userId) : "false"));
        if (throwable != null) {
            map.put("error", throwable.getClass().getSimpleName() + "-" + throwable.getMessage());
        }
        DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Register", map);
    }

    /**
     * Values go in unchanged, so a null id reaches the listener as a null map value.
     */
    static void reportDeactivate(String uuid, String deviceId, String adId) {
        HashMap<String, String> map = new HashMap<>();
        map.put("uuid", uuid);
        map.put("androidid", deviceId);
        map.put("adid", adId);
        DeviceManager.getInstance().getCallback().onEvent("Dev_Device_deactivate", map);
    }

    static void reportNewInstall(DeviceRequest deviceRequest, String countryCode) {
        InstallVersionStore versionStore = InstallVersionStore.getInstance();
        // Once an install version is stored, this returns immediately, so Device_New_Install is
        // sent only while the store has none.
        boolean successful = versionStore.hasInstallVersion();
        if (successful) {
            return;
        }

        // Also sets the current-version baseline that reportUpgrade later compares against.
        versionStore.saveInstallVersion();
        versionStore.saveCurrentVersion();

        HashMap<String, String> map = new HashMap<>();
        map.put("adid", deviceRequest.getIdfaId());
        map.put("oaid", deviceRequest.getOaid());
        map.put("androidid", deviceRequest.getDeviceId());
        map.put("uuid", deviceRequest.getUuid());
        map.put("countryCode", countryCode);
        DeviceManager.getInstance().getCallback().onEvent("Device_New_Install", map);
    }

    static void reportUpgrade(DeviceRequest deviceRequest, String countryCode) {
        InstallVersionStore versionStore = InstallVersionStore.getInstance();
        long currentVersion = versionStore.getCurrentVersion();
        // The old value is read before saving, so it survives for the comparison and for
        // fromVersion.
        versionStore.saveCurrentVersion();

        // A stored version that is equal or higher sends nothing. For example, stored 120 with app
        // code 121 sends Device_Upgrade with fromVersion "120".
        if (currentVersion >= InstallVersionStore.getVersionCode()) {
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("adid", deviceRequest.getIdfaId());
        map.put("oaid", deviceRequest.getOaid());
        map.put("androidid", deviceRequest.getDeviceId());
        map.put("uuid", deviceRequest.getUuid());
        map.put("countryCode", countryCode);
        map.put("fromVersion", String.valueOf(currentVersion));
        DeviceManager.getInstance().getCallback().onEvent("Device_Upgrade", map);
    }

    /**
     * needCheck is sent as "true" or "false"; reason is passed unchanged and may be null.
     */
    static void reportCheckReason(boolean shouldChecked, String reason) {
        HashMap<String, String> map = new HashMap<>();
        map.put("needCheck", String.valueOf(shouldChecked));
        map.put("reason", reason);
        DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Check_Reason", map);
    }

    /**
     * Gathers Build fields, display metrics and DeviceInfoUtil values into one
     * Dev_Device_Union_Info event.
     */
    static void reportUnionInfo() {
        Resources resources = HttpCoreContext.getContext().getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();

        HashMap<String, String> map = new HashMap<>();
        map.put("brand", Build.BRAND);
        map.put("deviceModel", Build.MODEL);
        // Uses pixel counts from the current display metrics: 1080 by 2340 gives screenSize
        // "{1080,2340}" and screenArea "2527200".
        map.put("screenSize", "{" + metrics.widthPixels + "," + metrics.heightPixels + "}");
        map.put("screenArea", String.valueOf(metrics.widthPixels * metrics.heightPixels));
        map.put("system", "Android");
        map.put("memSize", DeviceInfoUtil.getTotalMemory());
        map.put("diskSpace", DeviceInfoUtil.getStorageSize());
        map.put("sysBoottime", DeviceInfoUtil.getUptime());
        map.put("simCarrier", DeviceInfoUtil.getSimInfo());
        map.put("idfaId", DeviceInfoUtil.getAdvertisingId());
        map.put("oaid", OaidHelper.getOaid());
        map.put("fingerPrint", Build.FINGERPRINT);
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("display", Build.DISPLAY);
        map.put("hardware", Build.HARDWARE);
        map.put("abi", Build.CPU_ABI);
        map.put("abi2", Build.CPU_ABI2);
        map.put("board", Build.BOARD);
        map.put("density", String.valueOf(metrics.density));

        String cameraInfo = DeviceInfoUtil.getCameraNum();
        map.put("cameraNum", cameraInfo);

        DeviceManager.getInstance().getCallback().onEvent("Dev_Device_Union_Info", map);
    }
}
