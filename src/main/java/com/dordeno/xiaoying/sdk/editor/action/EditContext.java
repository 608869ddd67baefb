package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.engine.EngineLogger;
import com.dordeno.xiaoying.sdk.utils.engine.ResourceHelper;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Engine, storyboard, sizes, stream config and editor data that actions read from while applying
 * and building redo actions.
 */
public interface EditContext {

  QEngine getEngine();

  ResourceHelper getResourceHelper();

  QStoryboard getStoryboard();

  VeMSize getCanvasSize();

  VeMSize getStreamSize();

  EngineLogger getStreamConfig();

  EditorData getEditorData();
}
