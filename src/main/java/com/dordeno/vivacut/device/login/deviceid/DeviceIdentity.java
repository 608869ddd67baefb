/*
 * Produces two persistent device ids: an IMEI-based one prefixed [A] and a random UUID one
 * prefixed [A2]. Each is stored in device prefs under a key ending in its type number and kept in
 * a static field. saveOpenDuids resolves both and hands them to DeviceIdStore, which keeps any ids
 * already in its files.
 */
package com.dordeno.vivacut.device.login.deviceid;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.dordeno.vivacut.device.prefs.DevicePrefsHolder;

import java.util.UUID;

/**
 * 保存deviceId
 *
 */
public class DeviceIdentity {
	private static String cachedOpenDuidType1;
	private static String cachedOpenDuidType2;

	/**
	 * 保存以下id，存两份，一份在系统目录下，一份存pref
	 */
	public static void saveOpenDuids(Context context){
		String deviceId1 = getImeiOpenDuid(context);
		String deviceId2 = getUuidOpenDuid(context);

		DeviceIdStore.saveIds(deviceId1,deviceId2);
	}

	public static String getUuidOpenDuid(Context context) {
		// Only a non-empty id is kept in the field, so an empty result is computed again on the
		// next call.
		if(!TextUtils.isEmpty(cachedOpenDuidType2)){
			return cachedOpenDuidType2;
		}
		cachedOpenDuidType2 = getOpenDuidByType(context,2);
		return cachedOpenDuidType2;
	}

	private static String generateUuid(Context context) {
		return UUID.randomUUID().toString();
	}

	/**
	 * 先读pref中已保存的值；没有时生成新值并写入pref
	 * @param triggerType 1：imei生成 其他：uuid动态生成
	 */
	public static String getOpenDuidByType(Context context, int triggerType) {
		String openDuid = "";
		String keyDevInfo = "pref_devinfo_openduid_" + triggerType;
		try{
			openDuid = DevicePrefsHolder.getDevicePrefs().getString(keyDevInfo,"");

			if (!TextUtils.isEmpty(openDuid)) {
				return openDuid;
			}

			if (TextUtils.isEmpty(openDuid)) {
				if (triggerType == 1) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						// On Android M and later the IMEI is read only when READ_PHONE_STATE is
						// granted. Without it openDuid stays empty, that empty string is stored,
						// and the next call tries again.
						int result = ActivityCompat.checkSelfPermission(context,
								Manifest.permission.READ_PHONE_STATE);
						if (result == PackageManager.PERMISSION_GRANTED) {
							String imei;
							imei = ImeiHelper.getImei(context);
							openDuid = "[A]" + imei;
						}
					} else {
						String imei;
						imei = ImeiHelper.getImei(context);
						openDuid = "[A]" + imei;
					}
				} else {
					openDuid = "[A2]" + generateUuid(context);
				}
			}
		} catch (Throwable e) {
			DevicePrefsHolder.getDevicePrefs().setString(keyDevInfo,openDuid);
			throw e;
		}
		DevicePrefsHolder.getDevicePrefs().setString(keyDevInfo,openDuid);
		return openDuid;
	}

	public static String getImeiOpenDuid(Context context) {
		if(!TextUtils.isEmpty(cachedOpenDuidType1)){
			return cachedOpenDuidType1;
		}
		cachedOpenDuidType1 = getOpenDuidByType(context,1);
		return cachedOpenDuidType1;
	}
}
