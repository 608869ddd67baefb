package com.dordeno.vivacut.editor.controller.service;

import com.dordeno.vivacut.editor.controller.listener.IndexListener;

/**
 * Unlike the other host interfaces here, this one does not extend EditorModel. It holds the
 * current template's id, type, name and index through plain getters and setters.
 */
public interface TemplateHost extends ModeService {

    /**
     * 设置模板ID
     *
     * @param id 模板ID
     */
    void setTemplateId(String id);

    /**
     * 获取模板ID
     *
     * @return 模板ID
     */
    String getTemplateId();

    /**
     * 添加模板状态监听器
     *
     * @param onTemplateStatusListener 状态监听器
     */
    void addTemplateListener(IndexListener onTemplateStatusListener);

    /**
     * 设置模板类型
     *
     * @param type 模板类型
     */
    void setTemplateType(int type);

    /**
     * 获取模板类型
     *
     * @return 模板类型
     */
    int getTemplateType();

    /**
     * 获取模板的名字
     *
     * @return 模板名字
     */
    default String getTemplateName() {
        return getAuthorName();
    }

    /**
     * 设置模板的名字
     *
     * @param templateName 模板名字
     */
    default void setTemplateName(String templateName) {
        setAuthorName(templateName);
    }

    /**
     * 模板的素材数量
     */
    default int getTemplateCount() {
        return getEditorMode();
    }

    /**
     * Sets the editor's mode
     *
     * @param index the mode (see getEditorMode)
     */
    void setEditorMode(int index);

    /** The editor's mode: 0 normal editing, 1 template preview, 2 template editing. */
    int getEditorMode();

    String getAuthorName();

    void setAuthorName(String name);

    default int getCurrentMode() {
        return getEditorMode();
    }

    default int getMode() {
        return getEditorMode();
    }

    default int getTemplateMode() {
        return getEditorMode();
    }

    default void setTemplateMode(int mode) {
        setEditorMode(mode);
    }

    default void switchMode(int mode) {
        setEditorMode(mode);
    }

    default void addModeListener(IndexListener listener) {
        addTemplateListener(listener);
    }

    default void addIndexListener(IndexListener listener) {
        addTemplateListener(listener);
    }

    default void addListener(IndexListener listener) {
        addTemplateListener(listener);
    }
}
