/*
 * Checks the active network through ConnectivityManager, using the Application from
 * AppContextHolder, so setApp must have run first. The other three methods are aliases that pass
 * showToast through unchanged.
 */
package com.dordeno.mobile.component.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/** Whether a network is connected; with showToast, a toast tells the user when none is. */
public class NetworkUtils {
    public static boolean isNetworkAvailable(boolean showToast) {
        Context context = AppContextHolder.getApp();
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No connectivity manager, or no active network, counts as disconnected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not yet connected, such as one still connecting, also gives
        // false.
        boolean connected = info != null && info.isConnected();
        if (!connected && showToast) {
            ToastUtils.show(context, com.dordeno.mobile.component.utils.R.string.app_msg_network_inactive, Toast.LENGTH_SHORT);
        }
        return connected;
    }

    public static boolean isNetworkConnected(boolean showToast) {
        return isNetworkAvailable(showToast);
    }

    public static boolean checkNetwork(boolean showToast) {
        return isNetworkAvailable(showToast);
    }

    public static boolean checkNetworkAvailable(boolean showToast) {
        return isNetworkAvailable(showToast);
    }
}
