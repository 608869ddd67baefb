package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Supplies the engine, storyboard and helpers to operations. The operations here check the
 * storyboard for null before use.
 */
public interface EditorContext {
    public QEngine getEngine();

    VeMSize getDisplaySize();

    VeMSize getStreamSize();

    QStoryboard getStoryboard();

    EngineState getAudioHelper();

    AssetHelper getAssetHelper();

    EditorOperateManager getClipHelper();
}
