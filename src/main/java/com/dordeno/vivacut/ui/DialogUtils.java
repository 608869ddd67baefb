package com.dordeno.vivacut.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/** The app's one loading dialog: a spinner with an optional message, shown over the given screen. */
public class DialogUtils {
    private static ProgressDialog loading;

    public static void showLoading(Context context) {
        showLoading(context, null, false);
    }

    public static void showLoadingDialog(Context context) {
        showLoading(context, null, false);
    }

    public static void showLoadingWithMessage(Context context, String message) {
        showLoading(context, message, false);
    }

    /** Replaces a loading dialog that is already shown. */
    public static void showLoading(Context context, String message, boolean cancelable) {
        if (context == null || (context instanceof Activity && ((Activity) context).isFinishing())) {
            return;
        }
        dismissLoading();
        loading = new ProgressDialog(context);
        if (context instanceof Activity) {
            loading.setOwnerActivity((Activity) context);
        }
        loading.setCancelable(cancelable);
        loading.setMessage(message);
        loading.show();
    }

    public static void updateLoadingMessage(String message) {
        if (loading != null) {
            loading.setMessage(message);
        }
    }

    public static boolean isShowing() {
        return loading != null && loading.isShowing();
    }

    public static void dismissLoading() {
        if (loading != null) {
            try {
                loading.dismiss();
            } catch (IllegalArgumentException ignored) {
                // its window was already gone with its activity
            }
            loading = null;
        }
    }

    /** Dismisses the loading dialog when it belongs to the given activity. */
    public static void dismissDialog(Activity activity) {
        if (loading != null && loading.getOwnerActivity() == activity) {
            dismissLoading();
        }
    }
}
