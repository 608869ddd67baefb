/*
 * Each of the three methods returns a new random UUID string; generateUniqueId and generateId only
 * call createUniqueId.
 */
package com.dordeno.xiaoying.sdk.utils.engine;

import java.util.UUID;

/** New unique ids of clips and effects. */
public class IdUtils {
    public static String createUniqueId() {
        return UUID.randomUUID().toString();
    }

    public static String generateUniqueId() {
        return createUniqueId();
    }

    public static String generateId() {
        return createUniqueId();
    }
}
