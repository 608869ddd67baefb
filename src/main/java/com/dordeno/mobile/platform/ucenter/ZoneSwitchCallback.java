/*
 * Receives the server's zone when login reports a zone mismatch.
 */
package com.dordeno.mobile.platform.ucenter;

public interface ZoneSwitchCallback {

    void onSwitchZone(String zone);
}
