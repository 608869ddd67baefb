package com.dordeno.mobile.platform.route.country;

/**
 * The server zones the route centre knows; the value is the zone's name in the zone JSON.
 */
public enum Zone {
    ZONE_BIG_CHINA("hz"),
    ZONE_EAST_ASIA("asia1"),
    ZONE_AMERICAN("us"),
    ZONE_MIDDLE_EAST("meast");

    private final String value;

    Zone(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    /**
     * An unknown or empty name falls back to the default zone, asia1.
     */
    public static Zone getZoneByStr(String str) {
        for (Zone zone : values()) {
            if (zone.value.equals(str)) {
                return zone;
            }
        }
        return ZONE_EAST_ASIA;
    }
}
