package com.dordeno.mobile.platform.route;

import java.util.HashMap;

public interface RouteCallback {
    void onSuccess(RouteResult routeResult);

    void onKVEvent(String key, HashMap<String, String> map);

    /**
     * The route the centre settled on, and whether it came from a route server.
     */
    class RouteResult {
        public final String country;
        public final String zone;
        public final boolean fromServer;

        public RouteResult(String country, String zone, boolean fromServer) {
            this.country = country;
            this.zone = zone;
            this.fromServer = fromServer;
        }
    }
}
