/*
 * Holds the process-wide routing state in statics: the country, the zone and each zone's
 * domain-to-URL map. init fills them from the last stored server answer, or else from the config's
 * built-in zone JSON. It then reapplies any hand-picked zone and asks the route servers on an io
 * thread, storing a good answer for the next run. parse is the only writer of the URL map, and
 * once a country is fixed it stops changing country or zone.
 */
package com.dordeno.mobile.platform.route;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dordeno.mobile.platform.httpcore.HttpCoreContext;
import com.dordeno.mobile.platform.route.country.Zone;
import com.dordeno.mobile.platform.util.HttpLog;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.TimeUnit;

import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Knows the device's country and zone and each zone's hosts. It starts from the zone JSON of its
 * config (or the one a route server gave last time), then asks the route servers for the current
 * one ("api/rest/route/zones"), and tells the callback either way.
 */
public class RouteCenter {
    static final String ROUTE_PATH = "api/rest/route/zones";
    private static final String PREFS = "DordeNoRouteCenter";

    /**
     * country and zone are volatile because parse may set them on an io thread while the getters
     * read them on another; zone stays ZONE_EAST_ASIA until some JSON or user choice sets it.
     */
    private static volatile String country = "";
    private static volatile Zone zone = Zone.ZONE_EAST_ASIA;
    /**
     * Once true, parse leaves country and zone alone; the methods here only ever set it to true.
     */
    private static volatile boolean countryFixed = false;
    /**
     * Guarded by its own monitor; parse swaps the whole content under it, so getZoneUrls sees the
     * old set or the new one, never a mix.
     */
    private static final HashMap<Zone, HashMap<String, String>> zoneUrls = new HashMap<>();

    /**
     * Fixes the country for this run only: unlike setCountryZone, nothing goes to prefs and the
     * zone is untouched.
     */
    public static void setCountryCode(String countryCode) {
        country = countryCode == null ? "" : countryCode;
        countryFixed = true;
    }

    /**
     * The user picked a country and zone by hand; they stay until the user picks again.
     */
    public static void setCountryZone(String countryCode, Zone userZone) {
        country = countryCode == null ? "" : countryCode;
        zone = userZone;
        countryFixed = true;
        // Stored so that the next init reapplies this choice over the zone JSON; without a context
        // it lasts only for this run.
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("userCountry", country).putString("userZone", userZone.value()).apply();
        }
    }

    public static String getCountry() {
        return country;
    }

    public static Zone getZone() {
        return zone;
    }

    /**
     * Hands out a copy so callers cannot change the shared map; a zone that no parsed JSON listed
     * gives null.
     */
    public static HashMap<String, String> getZoneUrls(Zone z) {
        synchronized (zoneUrls) {
            HashMap<String, String> urls = zoneUrls.get(z);
            return urls == null ? null : new HashMap<>(urls);
        }
    }

    public static void init(RouteConfig config, RouteCallback callback) {
        SharedPreferences prefs = prefs();
        String cached = prefs == null ? null : prefs.getString("zonesJson", null);
        // A non-empty stored answer is used instead of the built-in JSON; if that stored text no
        // longer parses, parse returns false and the built-in JSON is not tried.
        parse(TextUtils.isEmpty(cached) ? config.zonesJson : cached);
        // The stored user choice is applied after parse so it overrides the JSON's country and
        // zone, and countryFixed keeps a later server answer from undoing it.
        if (prefs != null && prefs.contains("userZone")) {
            country = prefs.getString("userCountry", country);
            zone = Zone.getZoneByStr(prefs.getString("userZone", null));
            countryFixed = true;
        }
        // The callback runs on the io thread either way; fromServer is true only when some route
        // server's answer parsed, and an error in the chain reports false with the current values.
        Single.fromCallable(() -> fetch(config, callback))
                .subscribeOn(Schedulers.io())
                .subscribe(fromServer -> callback.onSuccess(new RouteCallback.RouteResult(country, zone.value(), fromServer)),
                        e -> callback.onSuccess(new RouteCallback.RouteResult(country, zone.value(), false)));
    }

    /**
     * Tries the route servers in turn; the first good answer replaces the zone JSON and is kept.
     */
    private static boolean fetch(RouteConfig config, RouteCallback callback) {
        OkHttpClient client = new OkHttpClient.Builder().connectTimeout(5, TimeUnit.SECONDS).readTimeout(5, TimeUnit.SECONDS).build();
        // Order sets priority: rtUrl, then rtUrlAlt, xyRtUrl and xyRtUrlAlt; null or empty entries
        // are skipped.
        for (String base : new String[]{config.rtUrl, config.rtUrlAlt, config.xyRtUrl, config.xyRtUrlAlt}) {
            if (TextUtils.isEmpty(base)) {
                continue;
            }
            // Both "host" and "host/" give "host/api/rest/route/zones".
            String url = (base.endsWith("/") ? base : base + "/") + ROUTE_PATH;
            try (Response response = client.newCall(new Request.Builder().url(url).build()).execute()) {
                String body = response.body() == null ? null : response.body().string();
                // A failed status, or a body that parse rejects, moves on to the next base without
                // an event; only thrown exceptions are reported.
                if (response.isSuccessful() && body != null && parse(body)) {
                    SharedPreferences prefs = prefs();
                    if (prefs != null) {
                        prefs.edit().putString("zonesJson", body).apply();
                    }
                    return true;
                }
            } catch (Exception e) {
                HashMap<String, String> map = new HashMap<>();
                map.put("url", url);
                map.put("error", String.valueOf(e.getMessage()));
                callback.onKVEvent("Dev_Route_Request_Fail", map);
                HttpLog.logError("RouteCenter", "route request failed " + url, e);
            }
        }
        return false;
    }

    /**
     * Reads {"data":{"country","zone","zones":[{"zone","domainList":[{"domain","url"}]}]}}.
     * Returns false, changing nothing, when the text isn't such a JSON.
     */
    static boolean parse(String json) {
        try {
            JSONObject data = new JSONObject(json).getJSONObject("data");
            JSONArray zones = data.getJSONArray("zones");
            // Built aside and swapped in only after every entry was read, so a bad entry halfway
            // through leaves the old map in place.
            HashMap<Zone, HashMap<String, String>> parsed = new HashMap<>();
            for (int i = 0; i < zones.length(); i++) {
                JSONObject z = zones.getJSONObject(i);
                JSONArray domains = z.getJSONArray("domainList");
                HashMap<String, String> urls = new HashMap<>();
                for (int j = 0; j < domains.length(); j++) {
                    JSONObject d = domains.getJSONObject(j);
                    urls.put(d.getString("domain"), d.getString("url"));
                }
                // Unknown zone names map to ZONE_EAST_ASIA, so such an entry shares a key with an
                // asia1 entry and the later one wins; a repeated domain keeps its last URL.
                parsed.put(Zone.getZoneByStr(z.getString("zone")), urls);
            }
            synchronized (zoneUrls) {
                zoneUrls.clear();
                zoneUrls.putAll(parsed);
            }
            if (!countryFixed) {
                country = data.optString("country", country);
                zone = Zone.getZoneByStr(data.optString("zone"));
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private static SharedPreferences prefs() {
        Context context = HttpCoreContext.getContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
