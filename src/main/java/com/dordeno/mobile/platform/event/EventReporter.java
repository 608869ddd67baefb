package com.dordeno.mobile.platform.event;

/**
 * The HTTP core's event reporting: who reports (device, product, channel) and the listener that takes
 * each key/value event (written minimally by the start part; the platform part owns this package).
 */
public class EventReporter {
    public static class Config {
        public String deviceId;
        public int productId;
        public String appKey;
        public KVEventListener eventListener;
    }
}
