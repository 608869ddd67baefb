package com.dordeno.mobile.platform.ucenter.model;

/**
 * The user belongs to another zone: log in there.
 */
public class SwitchZoneEx extends Exception {
    public String zone;
}
