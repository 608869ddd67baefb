package com.dordeno.mobile.core.monitor;

/** The level a monitor event is reported at (written minimally by the start part; the platform part owns this package). */
public enum LogLevel {
    Info("Info"),
    Waring("Warning"),
    Error("Error");

    private final String value;

    LogLevel(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
