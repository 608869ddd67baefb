package com.dordeno.xiaoying.sdk;

import android.content.Context;

import com.dordeno.xiaoying.sdk.utils.keyframe.EngineHolder;

/** Makes sure that the engine is created before a project is loaded. */
public class SdkInitializer {
    public static void init(Context context) {
        EngineHolder.getInstance().init(context);
    }
}
