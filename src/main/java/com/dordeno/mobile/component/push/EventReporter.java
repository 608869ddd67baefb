/*
 * Receives an event name with string fields; PushClient calls it when tags change and when a
 * message is held back.
 */
package com.dordeno.mobile.component.push;

import java.util.HashMap;

public interface EventReporter {
    void onEvent(String eventName, HashMap<String, String> map);
}
