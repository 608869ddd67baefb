/*
 * Configures the HTTP core client at startup with product id, app key, app type and an event
 * listener feeding UserBehaviorLog, then installs a header provider that stamps each request with
 * user id, device id and a server domain. The domain depends on flavor: the China-zone URL table
 * for the dome flavor, the current zone's table otherwise. When the chosen table yields nothing,
 * the header falls back to HttpDomain(5) and logs a route event with country and zone.
 * DomainManager and the user center are initialized only after the header provider is in place.
 */
package com.dordeno.vivacut.app.init;

import android.content.Context;

import com.dordeno.mobile.component.utils.NumberUtils;
import com.dordeno.mobile.platform.event.KVEventListener;
import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.httpcore.HttpDomain;
import com.dordeno.mobile.platform.httpcore.config.HttpClientConfig;
import com.dordeno.mobile.platform.httpcore.config.HttpHeader;
import com.dordeno.mobile.platform.httpcore.config.HttpHeaderProvider;
import com.dordeno.mobile.platform.route.RouteManager;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.vivacut.app.util.AppPrefs;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.device.DeviceInfo;
import com.dordeno.vivacut.device.DomainManager;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.common.LogUtilsV2;
import com.dordeno.xiaoying.common.UserBehaviorLog;

import java.util.HashMap;

public class HttpInitializer {

    /**
     * Set from the QA server-state preference each time init runs.
     */
    public static boolean enabled;

    public static void init(Context context) {
        enabled = AppPrefs.INSTANCE.isServerStateQa();

        HttpClientConfig config = new HttpClientConfig();
        config.productId = NumberUtils.parseInt(DeviceInfo.getInstance().getAppProductId());
        config.appKey = AppKeyProvider.getFullAppkeyStr();
        // appType is set to 19 only for the VideStar flavor; other flavors keep the config's
        // default.
        if (AppFlavor.VideStar.getFlavor().equals(DeviceUserRouter.getCurrentFlavor())) {
            config.appType = 19;
        }
        config.isDebug = false;
        config.eventListener = new KVEventListener() {
            @Override
            public void onKVEvent(String event, HashMap<String, String> map) {
                UserBehaviorLog.onAliEvent(event, map);
            }
        };
        HttpCoreContext.init(context, config);
        HttpCoreContext.setHeaderProvider(new HttpHeaderProvider() {

            @Override
            public HttpHeader createHeader(String url) {
                HttpHeader header = new HttpHeader();
                // The user id is added only when the user is logged in and user info is present; a
                // logged-out user gets a header with no user id.
                if (UserRouter.hasLogin() && UserRouter.getUserInfo() != null) {
                    header.setUserId(UserRouter.getUserInfo().uid);
                }
                header.setDeviceId(DeviceUserRouter.getDeviceId());

                HttpDomain httpDomain = null;
                if (DeviceUserRouter.isDomeFlavor()) {
                    httpDomain = getChinaDomain();
                } else {
                    httpDomain = getDefaultDomain();
                }

                // Reached when the zone map is null, empty or lacks the "medi" key; the event
                // records country and zone so a missing route can be traced.
                if (httpDomain == null) {
                    httpDomain = new HttpDomain(5);
                    HashMap<String, String> hashMap = new HashMap();
                    hashMap.put("country", RouteManager.getCountry());
                    hashMap.put("zone", RouteManager.getZone().value());
                    UserBehaviorLog.onKVEvent("Dev_Route_BDFA", hashMap);
                }
                header.setDomain(httpDomain);

                return header;
            }
        });
        DomainManager.init();

        UserRouter.initUserCenter();
    }

    /**
     * Returns an HttpDomain for the "medi" entry of the current zone's URL map, or null when the
     * map is null, empty or has no such key.
     */
    private static HttpDomain getDefaultDomain() {
        HttpDomain domain = null;
        HashMap<String, String> domainMap = DomainManager.getCurrentZoneUrls();
        if (domainMap != null && domainMap.size() != 0) {
            String mediaDomain = domainMap.get("medi");
            if (mediaDomain == null) {
                return null;
            }
            LogUtilsV2.d("prepareDomain=" + mediaDomain);
            domain = new HttpDomain(mediaDomain);
        }
        return domain;
    }

    /**
     * Same lookup as getDefaultDomain, but always against the ZONE_BIG_CHINA map rather than the
     * current zone.
     */
    private static HttpDomain getChinaDomain() {
        HttpDomain domain = null;
        HashMap<String, String> domainMap = DomainManager.getZoneUrls(Zone.ZONE_BIG_CHINA);
        if (domainMap != null && domainMap.size() != 0) {
            String mediaDomain = domainMap.get("medi");
            if (mediaDomain == null) {
                return null;
            }
            LogUtilsV2.d("prepareDomain=" + mediaDomain);
            domain = new HttpDomain(mediaDomain);
        }
        return domain;
    }
}
