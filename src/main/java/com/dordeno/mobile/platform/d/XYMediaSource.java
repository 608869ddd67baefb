/*
 * Static media-source entry points that ignore every argument. init only writes a debug log, and
 * the notice, permission and clear methods do nothing. isAllowed always returns false, getStatusOk
 * returns 0 and getErrorCode returns -1.
 */
package com.dordeno.mobile.platform.d;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class XYMediaSource {

	public static void init(Context mContext, boolean isInternational, MediaSourceCallback callback) {
		Log.d("XYMediaSource", "XYMediaSource init");
	}

	public static void showNotice(Activity activity, String xy_yueying_vcm_vcmid,
	                              String xy_yueying_vcm_todocode,
	                              String xy_yueying_vcm_extrastr,
	                              String xy_yueying_vcm_vcmerrorhappen) {

	}

	public static void checkPermission(Activity activity) {

	}

	public static boolean isAllowed(Map<String, Object> data) {
		return false;
	}

	public static int getStatusOk() {
		return 0;
	}

	public static int getErrorCode() {
		return -1;
	}

	public static void clearData() {

	}
}
