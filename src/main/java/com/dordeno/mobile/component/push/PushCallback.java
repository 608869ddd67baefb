package com.dordeno.mobile.component.push;

import java.util.Map;

/**
 * Hears what the push channel delivers. Both methods may be left as they are.
 */
public interface PushCallback {
    default void onTokenRefreshed(String token) {
    }

    default void onMessage(String title, Map<String, String> data) {
    }
}
