package com.dordeno.mobile.platform.util;

/**
 * Simple static methods to be called at the start of your own methods to verify
 * correct arguments and state.
 */
public class Preconditions {
    public static <T> T checkNotNull(T ref) {
        // Returns the argument, so it can be checked and assigned in one expression.
        return checkNotNullWithMessage(ref, "Argument must not be null");
    }

    public static <T> T checkNotNullWithMessage(T ref, String msg) {
        if (ref == null) {
            throw new NullPointerException(msg);
        }
        return ref;
    }
}
