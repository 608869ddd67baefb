package com.dordeno.xiaoying.sdk.utils.keyframe;

import xiaoying.engine.QEngine;

/** What the edit actions need from the engine holder. */
public interface AssetHelper {
    QEngine getEngine();

    String getAssetSource();
}
