/*
 * Outcome values for monitored events, each carrying the text that getValue reports onward.
 */
package com.dordeno.mobile.core.monitor;

public enum EventResult {
    None("None"),
    Success("Success"),
    Fail("Fail"),
    Cancel("Cancel");

    private String value;

    public String getValue() {
        return value;
    }

    EventResult(String value) {
        this.value = value;
    }
}
