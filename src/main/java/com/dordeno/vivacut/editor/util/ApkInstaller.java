/*
 * Opens the system package installer for an APK on disk. installApk checks its arguments and
 * passes the file to buildInstallIntent. That method builds a view intent from the application
 * context, using a plain file URI before API 24 and a FileProvider content URI from then on. The
 * calling activity then starts the intent.
 */
package com.dordeno.vivacut.editor.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.dordeno.mobile.component.utils.AppContextUtils;

import java.io.File;

/**
 * @Description : apk安装工具类
 */
public class ApkInstaller {

    public static void installApk(Activity activity, String apkFilePath) {
        if (!TextUtils.isEmpty(apkFilePath) && activity != null) {
            File apkFile = new File(apkFilePath);
            Intent intent = buildInstallIntent(apkFile, true);
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Returns null when no application context is available, and installApk then does nothing.
     */
    private static Intent buildInstallIntent(File apkFile, boolean newTask) {
        Context context = AppContextUtils.getApplication();
        if (context == null) {
            return null;
        }
        context = context.getApplicationContext();
        if (context == null) {
            return null;
        }
        Intent mIntent = new Intent(Intent.ACTION_VIEW);
        Uri uri;
        if (Build.VERSION.SDK_INT < 24) {

            uri = Uri.fromFile(apkFile);
        } else {
            // The authority is the package name plus ".provider", so it must match the
            // FileProvider the app declares; a file outside that provider's configured paths makes
            // this call throw.
            uri = FileProvider.getUriForFile(
                    context,
                    context.getPackageName() + ".provider",
                    apkFile);
            // setFlags replaces every flag, so it must run before the new-task flag is added
            // below, or that flag would be lost.
            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        context.grantUriPermission(context.getPackageName(), uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        mIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        if (newTask) {
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return mIntent;
    }
}
