/*
 * Reads string, int or Bundle extras. A null Intent gives null or the given default; otherwise the
 * result is whatever the Intent returns for the key, including when the key is missing.
 */
package com.dordeno.mobile.component.utils;

import android.content.Intent;
import android.os.Bundle;

/** Intent extras, null-safe. */
public class IntentUtils {
    public static String getString(Intent intent, String key) {
        return intent == null ? null : intent.getStringExtra(key);
    }

    public static int getInt(Intent intent, String key, int defaultValue) {
        return intent == null ? defaultValue : intent.getIntExtra(key, defaultValue);
    }

    public static Bundle getBundle(Intent intent, String key) {
        return intent == null ? null : intent.getBundleExtra(key);
    }
}
