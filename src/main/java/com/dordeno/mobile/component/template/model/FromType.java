package com.dordeno.mobile.component.template.model;

/**
 * Where an installed template came from: bundled with the app, or downloaded.
 */
public enum FromType {
    Local(0),
    Cloud(1);

    private final int value;

    FromType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
