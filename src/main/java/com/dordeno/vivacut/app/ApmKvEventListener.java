/*
 * Forwards each key-value event that APM reports to VivaApplication.recordKvEvent; initApm hands
 * the shared instance to the APM config.
 */
package com.dordeno.vivacut.app;

import com.dordeno.mobile.component.apm.KVEventListener;

import java.util.HashMap;

class ApmKvEventListener implements KVEventListener {
    public static final ApmKvEventListener instance = new ApmKvEventListener();

    public ApmKvEventListener() {
    }

    @Override
    public void onKVEvent(String eventName, HashMap properties) {
        VivaApplication.recordKvEvent(eventName, properties);
    }
}
