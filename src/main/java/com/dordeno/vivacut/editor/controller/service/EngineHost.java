package com.dordeno.vivacut.editor.controller.service;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.controller.base.EditorModel;
import com.dordeno.vivacut.editor.controller.listener.EditorListener;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.proxy.ProxyApi;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * 引擎宿主接口
 *
 */
public interface EngineHost extends EditorModel, EngineService {

    /**
     * 获取引擎实例
     *
     * @return 引擎实例
     */
    QEngine getEngine();

    /**
     * 获取时间线实例
     *
     * @return 时间线实例
     */
    QStoryboard getStoryboard();

    /**
     * 获取项目数据实例
     *
     * @return 项目数据实例
     */
    ProjectItem getProjectItem();

    /**
     * 获取剪辑管理器实例
     *
     * @return 剪辑管理器实例
     */
    EditorOperationListener getClipManager();

    /**
     * 获取项目操作管理器实例
     *
     * @return 项目操作管理器实例
     */
    EditorOperateManager getProjectManager();

    /**
     * 获取特效操作的Api类
     *
     * @return 特效Api类
     */
    ProxyApi getEffectManager();

    /**
     * 获取engine的数据管理类
     *
     * @return 数据管理类
     */
    EngineState getDataManager();

    /**
     * 获取项目的分辨率
     *
     * @return 分辨率
     */
    VeMSize getStreamSize();

    /**
     * 获取项目的显示分辨率
     *
     * @return 显示分辨率
     */
    VeMSize getSurfaceSize();

    /**
     * 获取项目的编辑分辨率
     *
     * @return 编辑分辨率
     */
    VeMSize getEditSize();

    /**
     * Whether a project is loaded and ready
     *
     * @return the ready state
     */
    boolean isProjectReady();

    /**
     * 获取项目工程的存放路径
     *
     * @return 项目路径
     */
    String getProjectPath();

    /**
     * 准备Engine
     */
    void prepareEngine();

    /**
     * 重新加载项目的StoryBoard
     */
    void reloadStoryboard();

    /**
     * 保存当前的项目
     */
    void saveProject();

    /**
     * Whether clips from the gallery are being inserted
     */
    boolean isInsertingClip();

    /**
     * 设置Engine的listenerService
     *
     * @param editorListener 事件监听器
     */
    void addEngineListener(EditorListener editorListener);

    /**
     * 设置Engine的EventCallback
     *
     * @param playbackListener Event事件监听器
     */
    void addEventListener(EngineEventListener playbackListener);

    /**
     * Deletes the current project
     */
    void deleteCurrentProject();

    /**
     * Whether there is no project or its storyboard is empty
     *
     * @return whether the project is empty
     */
    boolean isProjectEmpty();

    /**
     * Sets the edit area's size
     *
     * @param width  the new width
     * @param height the new height
     * @return whether the size changed
     */
    boolean updateEditSize(int width, int height);

    /**
     * 应用模板
     *
     * @param tplPath      模板路径
     * @param isAutoAddTxt 是否自动添加文本
     */
    void applyTemplate(String tplPath, boolean isAutoAddTxt);

    /**
     * Deletes the project at the path
     *
     * @param projectPath 项目路径
     */
    void deleteProject(String projectPath);

    /** Takes back the last edit; false when there is none. */
    boolean undo();

    /** Does again the last edit taken back; false when there is none. */
    boolean redo();
}
