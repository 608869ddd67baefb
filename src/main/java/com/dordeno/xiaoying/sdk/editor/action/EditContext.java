/*
 * Gives each action access to the shared editing session: engine, storyboard, asset helper, canvas
 * and stream sizes, stream configuration and editor data. Actions read these through getContext()
 * each time they need them.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.AssetHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

public interface EditContext {

  QEngine getEngine();

  AssetHelper getResourceHelper();

  QStoryboard getStoryboard();

  VeMSize getCanvasSize();

  VeMSize getStreamSize();

  EngineState getStreamConfig();

  EditorData getEditorData();
}
