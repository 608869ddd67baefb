package com.dordeno.mobile.platform.route;

/**
 * What the route centre starts from: the built-in zone JSON and the route servers to ask for a
 * newer one.
 */
public class RouteConfig {
    public String zonesJson;
    public String rtUrl;
    public String hwRtUrl;
    public String rtUrlAlt;
    public String hwRtUrlAlt;
    public String xyRtUrl;
    public String xyRtUrlAlt;

    public static String getCountry() {
        return RouteCenter.getCountry();
    }
}
