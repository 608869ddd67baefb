package com.dordeno.vivacut.editor.controller.service;

import com.dordeno.vivacut.editor.controller.listener.EditorListener;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyApi;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * The engine service as the stages keep it in a variable: the project's engine, storyboard and
 * managers, also under the other names the stages call them by (see EngineHost).
 */
public interface EngineService {
    QEngine getEngine();

    QStoryboard getStoryboard();

    ProjectItem getProjectItem();

    EditorOperationListener getClipManager();

    EditorOperateManager getProjectManager();

    ProxyApi getEffectManager();

    VeMSize getStreamSize();

    VeMSize getSurfaceSize();

    String getProjectPath();

    void addEngineListener(EditorListener editorListener);

    default EditorOperationListener getClipApi() {
        return getClipManager();
    }

    // The managers under the names the stages use for them.

    default EditorOperationListener getEditorOperation() {
        return getClipManager();
    }

    default EditorOperationListener getClipRegistry() {
        return getClipManager();
    }

    default EditorOperationListener getClipModelContainer() {
        return getClipManager();
    }

    default EditorOperateManager getEditorData() {
        return getProjectManager();
    }

    default EditorOperateManager getEditorOperateManager() {
        return getProjectManager();
    }

    default EditorOperateManager getEffectOperator() {
        return getProjectManager();
    }

    default EditorOperateManager getEffectApi() {
        return getProjectManager();
    }

    default EditorOperateManager getEffectAPI() {
        return getProjectManager();
    }

    default EditorOperateManager getEffectOperateManager() {
        return getProjectManager();
    }

    default EditorOperateManager getOperateManager() {
        return getProjectManager();
    }

    /** Where the clip stages hear of the clips' edits (their key frames among them). */
    default EditorOperationListener getWorkSpace() {
        return getClipManager();
    }

    default EditorOperateManager getEditorService() {
        return getProjectManager();
    }

    default ProxyApi getProxyApi() {
        return getEffectManager();
    }

    /** Where the project's edit commands are announced (the music stages listen there). */
    default EditorOperateManager getEventCenter() {
        return getProjectManager();
    }

    default ProjectItem getCurrentProject() {
        return getProjectItem();
    }

    default String getCurEditPrjUrl() {
        return getProjectPath();
    }

    default String getCurrentProjectPath() {
        return getProjectPath();
    }

    default VeMSize getPreviewSize() {
        return getSurfaceSize();
    }

    default void addObserver(EditorListener listener) {
        addEngineListener(listener);
    }
}
