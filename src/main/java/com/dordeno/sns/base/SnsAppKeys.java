package com.dordeno.sns.base;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * The app keys of the sign-in and share platforms. A key set here wins; otherwise it is read from the manifest's
 * application meta-data (sns.sina.appkey, sns.qq.appid, sns.wechat.appid, sns.wechat.secret, sns.tiktok.clientkey,
 * sns.douyin.clientkey). A key that is set nowhere is null.
 */
public class SnsAppKeys {

    private static final SnsAppKeys INSTANCE = new SnsAppKeys();

    private String qqAppId;

    public static SnsAppKeys getInstance() {
        return INSTANCE;
    }

    public void setQqAppId(String qqAppId) {
        this.qqAppId = qqAppId;
    }

    public String getQqAppId(Context context) {
        return qqAppId != null ? qqAppId : metaData(context, "sns.qq.appid");
    }

    public String getSinaAppKey(Context context) {
        return metaData(context, "sns.sina.appkey");
    }

    public String getWechatAppId(Context context) {
        return metaData(context, "sns.wechat.appid");
    }

    public String getWechatAppSecret(Context context) {
        return metaData(context, "sns.wechat.secret");
    }

    /** WeChat's app key is its app id. */
    public String getWxAppKey(Context context) {
        return getWechatAppId(context);
    }

    public String getTikTokClientKey(Context context) {
        return metaData(context, "sns.tiktok.clientkey");
    }

    public String getDouyinClientKey(Context context) {
        return metaData(context, "sns.douyin.clientkey");
    }

    private static String metaData(Context context, String name) {
        if (context == null) {
            return null;
        }
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle data = info.metaData;
            return data == null ? null : data.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
