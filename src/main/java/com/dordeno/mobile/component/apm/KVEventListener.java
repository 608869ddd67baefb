/*
 * Callback that receives a named event with its string key-value pairs, such as a page report.
 */
package com.dordeno.mobile.component.apm;

import java.util.HashMap;

public interface KVEventListener {
    void onKVEvent(String eventKey, HashMap<String, String> map);
}
