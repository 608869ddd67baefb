package com.dordeno.mobile.supertimeline.util;

import android.os.Looper;

/**
 * The timeline's API may only be called on the main thread, and with the beans it is given.
 */
public final class Preconditions {

    private Preconditions() {
    }

    public static void checkMainThread() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new TimelineException("the timeline must be called on the main thread");
        }
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new TimelineException("the timeline was given null");
        }
        return reference;
    }

    public static String checkNotEmpty(String value) {
        if (value == null || value.isEmpty()) {
            throw new TimelineException("the timeline was given an empty id");
        }
        return value;
    }
}
