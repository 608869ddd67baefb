package com.dordeno.mobile.platform.support;

import com.dordeno.mobile.platform.support.api.SupportApiProxy;
import com.dordeno.mobile.platform.util.HttpLog;

import org.json.JSONObject;

/**
 * Refreshes the app config after each device login: the kept config is offered at once (type 1),
 * then the server's answer replaces it (type 2). A failed request leaves the kept one in force.
 */
public class PlatformSupportManager {
    private static volatile String info = "";

    public static void refresh(String countryCode, String language, int refreshType, String mediaSourceType,
                               boolean isNewUser, RefreshCallback callback) {
        if (AppConfigProvider.getAppConfig() != null && callback != null) {
            callback.onRefresh(1);
        }
        JSONObject content = new JSONObject();
        try {
            content.put("countryCode", countryCode).put("language", language).put("refreshType", refreshType)
                    .put("mediaSource", mediaSourceType).put("isNewUser", isNewUser);
        } catch (Exception ignored) {
        }
        info = content.toString();
        SupportApiProxy.getAppConfig(content).subscribe(response -> {
            if (response.success && response.data != null) {
                AppConfigProvider.setAppConfig(response);
                if (callback != null) {
                    callback.onRefresh(2);
                }
            }
        }, e -> HttpLog.logError("PlatformSupport", "app config refresh failed", e));
    }

    /**
     * What the last refresh asked for.
     */
    public static String getInfo() {
        return info;
    }
}
