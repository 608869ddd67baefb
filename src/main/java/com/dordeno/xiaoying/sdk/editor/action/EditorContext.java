package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Supplies the engine, storyboard and helpers to operations. The operations here check the
 * storyboard for null before use. It is the context that the program creates, so it also serves
 * the operations written against EditContext.
 */
public interface EditorContext extends EditContext {
    public QEngine getEngine();

    VeMSize getDisplaySize();

    VeMSize getStreamSize();

    QStoryboard getStoryboard();

    EngineState getAudioHelper();

    AssetHelper getAssetHelper();

    EditorOperateManager getClipHelper();

    @Override
    default VeMSize getCanvasSize() {
        return getDisplaySize();
    }

    @Override
    default EditorData getEditorData() {
        return getClipHelper();
    }

    @Override
    default AssetHelper getResourceHelper() {
        return getAssetHelper();
    }

    @Override
    default EngineState getStreamConfig() {
        return getAudioHelper();
    }
}
