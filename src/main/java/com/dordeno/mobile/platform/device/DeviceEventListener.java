/*
 * Receives named events with string key-value details, and separate numeric error statuses.
 */
package com.dordeno.mobile.platform.device;

import java.util.HashMap;

public interface DeviceEventListener {

    void onEvent(String event, HashMap<String, String> map);

    void onStatus(int errorCode);
}
