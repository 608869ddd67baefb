/*
 * Forwards country and zone reads to RouteCenter and keeps no state of its own.
 */
package com.dordeno.mobile.platform.route;

import com.dordeno.mobile.platform.route.country.Zone;

public class RouteManager {
    public static String getCountry() {
        return RouteCenter.getCountry();
    }

    public static Zone getZone() {
        return RouteCenter.getZone();
    }
}
