/*
 * Sets up RouteCenter with a built-in zone table and route-service URLs. A system property can
 * point all of them at a local API host instead. When routing succeeds, the current zone's URLs
 * are pushed into ApiCoreManager and device login starts. Routing key-value events are forwarded
 * to the user-behaviour router. The class also looks up URLs by zone, with a fixed fallback web
 * URL.
 */
package com.dordeno.vivacut.device;

import android.text.TextUtils;
import android.util.Log;

import com.dordeno.mobile.platform.route.RouteCallback;
import com.dordeno.mobile.platform.route.RouteCenter;
import com.dordeno.mobile.platform.route.RouteConfig;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.device.login.DeviceLoginManager;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.xiaoying.apicore.ApiCoreManager;
import com.dordeno.xiaoying.common.LogUtilsV2;

import java.util.HashMap;

public class DomainManager {
    public static void init() {
        System.currentTimeMillis();
        // For domestic flavors a fixed country code is set before RouteCenter.init, so routing
        // starts from it.
        if (AppKeyProvider.isDomeFlavor()) {
            RouteCenter.setCountryCode("");
        }
        RouteConfig routeConfig = new RouteConfig();
        // Built-in table shaped like a route response: default country HK and zone asia1, and four
        // zones (hz, asia1, us, meast), each mapping the domains web, s, t, d and medi to URLs.
        routeConfig.zonesJson = "{\"code\":200,\"data\":{\"country\":\"HK\",\"groupId\":2,\"zone\":\"asia1\",\"zones\":[{\"domainList\":[{\"domain\":\"web\",\"url\":\"https://web.appcloud.example/web\"},{\"domain\":\"s\",\"url\":\"https://api-hz.appcloud.example/api/rest/s\"},{\"domain\":\"t\",\"url\":\"https://api-hz.appcloud.example/api/rest/t\"},{\"domain\":\"d\",\"url\":\"https://api-hz.appcloud.example/api/rest/d\"},{\"domain\":\"medi\",\"url\":\"https://api-hz.appcloud.example\"}],\"zone\":\"hz\"},{\"domainList\":[{\"domain\":\"web\",\"url\":\"https://web.appcloud.example/web\"},{\"domain\":\"s\",\"url\":\"https://api-asia1.appcloud.example/api/rest/s\"},{\"domain\":\"t\",\"url\":\"https://api-asia1.appcloud.example/api/rest/t\"},{\"domain\":\"d\",\"url\":\"https://api-asia1.appcloud.example/api/rest/d\"},{\"domain\":\"medi\",\"url\":\"https://api-asia1.appcloud.example\"}],\"zone\":\"asia1\"},{\"domainList\":[{\"domain\":\"web\",\"url\":\"https://web.appcloud.example/web\"},{\"domain\":\"d\",\"url\":\"https://api-us.appcloud.example/api/rest/d\"},{\"domain\":\"s\",\"url\":\"https://api-us.appcloud.example/api/rest/s\"},{\"domain\":\"t\",\"url\":\"https://api-us.appcloud.example/api/rest/t\"},{\"domain\":\"medi\",\"url\":\"https://api-us.appcloud.example\"}],\"zone\":\"us\"},{\"domainList\":[{\"domain\":\"web\",\"url\":\"https://web.appcloud.example/web\"},{\"domain\":\"s\",\"url\":\"https://api-meast.appcloud.example/api/rest/s\"},{\"domain\":\"t\",\"url\":\"https://api-meast.appcloud.example/api/rest/t\"},{\"domain\":\"d\",\"url\":\"https://api-meast.appcloud.example/api/rest/d\"},{\"domain\":\"medi\",\"url\":\"https://api-meast.appcloud.example\"}],\"zone\":\"meast\"}]},\"message\":\"successful\",\"success\":true}";
        // RT地址
        routeConfig.rtUrl = "https://rt.routesvc.example/";
        // Main and alternate route URLs for each route service.
        routeConfig.hwRtUrl = "https://hw-rt.appcloud.example/";
        routeConfig.rtUrlAlt = "https://rt.routesvc.example/";
        routeConfig.hwRtUrlAlt = "https://hw-rt.appcloud.example/";
        routeConfig.xyRtUrl = "https://rt.appcloud.example/";
        routeConfig.xyRtUrlAlt = "https://rt.appcloud.example/";
        // A run against the local API server names its address in this setting, read at start.
        String apiHost = System.getProperty("vivacut.api.host");
        if (!TextUtils.isEmpty(apiHost)) {
            routeConfig.zonesJson = routeConfig.zonesJson.replaceAll("https://[a-z0-9.-]+\\.example", apiHost);
            // Chained assignments point all six route URLs at the host with a trailing slash.
            routeConfig.rtUrl = routeConfig.hwRtUrl = routeConfig.rtUrlAlt = apiHost + "/";
            routeConfig.hwRtUrlAlt = routeConfig.xyRtUrl = routeConfig.xyRtUrlAlt = apiHost + "/";
        }

        Log.d("RouteConfigProxy", "DordeNoRouteCenter.init");

        RouteCenter.init(routeConfig, new RouteCallback() {
            @Override
            public void onSuccess(RouteResult routeResult) {
                // The API domains are updated to the current zone's URLs before device login
                // starts, so login runs after the routed domains are in place.
                ApiCoreManager.getInstance().updateDomainUrls(RouteCenter.getZoneUrls(RouteCenter.getZone()));
                DeviceLoginManager.init();
            }

            @Override
            public void onKVEvent(String key, HashMap<String, String> map) {
                UserBehaviourRouter.onKVEvent(key, map);
            }
        });
    }

    public static HashMap<String, String> getCurrentZoneUrls() {
        // The current zone code string from DeviceInfo is turned into a Zone before the lookup.
        return getZoneUrls(Zone.getZoneByStr(DeviceInfo.getInstance().getZoneCode()));
    }

    public static HashMap<String, String> getZoneUrls(Zone zone) {
        return RouteCenter.getZoneUrls(zone);
    }

    public static String getBaseWebUrl() {
        HashMap<String, String> urls = getCurrentZoneUrls();
        // A null or empty URL map, or a missing or empty "web" entry, returns the same fixed web
        // URL that the built-in table uses.
        if (urls == null || urls.size() == 0) {
            return "https://web.appcloud.example/web";
        }
        String webUrl = urls.get("web");
        if (TextUtils.isEmpty(webUrl)) {
            return "https://web.appcloud.example/web";
        }
        LogUtilsV2.d("getBaseWebUrl = " + webUrl);
        return webUrl;
    }
}
