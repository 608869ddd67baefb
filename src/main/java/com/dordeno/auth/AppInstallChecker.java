/*
 * Decides whether the client app for a social login type is available on this device. Most types
 * check platform support first and then ask the vendor SDK or the package manager. Package lookups
 * go through a static cache that keeps only positive results, so a package found once is not
 * queried again, while an absent package is queried on every call.
 */
package com.dordeno.auth;

import android.content.Context;

import com.dordeno.sns.base.SnsAppKeys;
import com.dordeno.sns.base.SnsPlatformConfig;
import com.sina.weibo.sdk.WbSdk;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

public class AppInstallChecker {

    // Packages already found installed, so the package manager is asked only once
    private static final List<String> installedPackages = new ArrayList<>();

    /**
     * Unlisted types return false. Type 28 reports only platform support and checks for no app.
     * Type 37 skips the support check. Types 10 and 11 accept either of two packages.
     */
    public static boolean isInstalled(Context context, int snsType) {
        boolean installed = false;
        if (snsType == 1) {
            installed = false;
            if (SnsPlatformConfig.isSupported(snsType)) {
                installed = WbSdk.isWbInstall(context);
            }
        } else if (snsType == 7 || snsType == 47
                || snsType == 6) {
            installed = false;
            if (SnsPlatformConfig.isSupported(snsType)) {
                // A new WeChat API object is created on each call, using the app id from
                // SnsAppKeys.
                IWXAPI api = WXAPIFactory.createWXAPI(context, SnsAppKeys.getInstance().getWechatAppId(context), true);
                installed = api.isWXAppInstalled();
            }
        } else if (snsType == 11
                || snsType == 10) {
            installed = false;
            if (SnsPlatformConfig.isSupported(snsType)) {
                installed = (isPackageInstalled(context, "com.tencent.mobileqq")
                        || isPackageInstalled(context, "com.tencent.tim"));
            }
        } else if (snsType == 37) {
            installed = isPackageInstalled(context, "com.snapchat.android");
        } else if (snsType == 28) {
            installed = SnsPlatformConfig.isSupported(snsType);
        } else if (snsType == 38 && SnsPlatformConfig.isSupported(snsType)) {
            installed = isPackageInstalled(context, "jp.naver.line.android");
        }
        return installed;
    }

    /**
     * Returns true from the cache or when getPackageInfo succeeds. Any exception, including
     * package-not-found, is printed and gives false. The cache is a plain ArrayList with no
     * locking.
     */
    private static boolean isPackageInstalled(Context context, String packageName) {
        try {
            boolean cached = installedPackages.contains(packageName);
            if (cached) {
                return true;
            }
            context.getPackageManager().getPackageInfo(packageName,
                    0);
            installedPackages.add(packageName);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
