package com.dordeno.xiaoying.sdk.utils.engine;

/** The id a new clip gets (clip property 12348). */
public class ClipDefaults {
    public static String getDefault() {
        return IdUtils.createUniqueId();
    }
}
