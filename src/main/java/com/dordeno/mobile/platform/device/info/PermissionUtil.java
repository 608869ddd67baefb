/*
 * Decides whether the app may use external storage by checking both the runtime grant and the
 * matching app op for the read and write permissions.
 */
package com.dordeno.mobile.platform.device.info;

import android.Manifest;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtil {


    public static boolean hasStoragePermission(Context context) {
        String[] mStoragePermissions = new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };

        // Runtime permissions apply only when both the app's target SDK and the device are at API
        // 23 (M) or above; otherwise the method returns true without checking.
        if (!isTargetBelow23(context) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String perm : mStoragePermissions) {
                if (PackageManager.PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, perm)) {
                    return false;
                }
                // Verify that the app op of this permission is allowed as well.
                final String op = AppOpsManagerCompat.permissionToOp(perm);
                // A permission with no associated app op only needs the grant check above.
                if (TextUtils.isEmpty(op)) {
                    continue;
                }
                // noteProxyOp records the op against this package, and any mode other than
                // MODE_ALLOWED, such as ignored or errored, denies access.
                int result = AppOpsManagerCompat.noteProxyOp(context, op, context.getPackageName());
                if (result != AppOpsManagerCompat.MODE_ALLOWED) {
                    return false;
                }
            }
        }
        return true;
    }


    private static boolean isTargetBelow23(Context context) {
        if (context == null) {
            return true;
        }
        // Starting at 0 makes a failed lookup count as below 23, the same as a null context.
        int targetSdk = 0;
        try {
            final ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), 0);
            if (info != null) {
                targetSdk = info.targetSdkVersion;
            }

        } catch (Exception e) {

        }
        return targetSdk < 23;
    }
}
