package com.dordeno.mobile.core.monitor;

/** The business a monitor event belongs to (written minimally by the start part; the platform part owns this package). */
public enum MonitorBusiness {
    UserLogin("UserLogin"),
    Export("Export");

    private final String value;

    MonitorBusiness(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
