package com.dordeno.vivacut.editor.controller.service;

import android.widget.RelativeLayout;

import com.dordeno.vivacut.editor.controller.base.EditorModel;
import com.dordeno.vivacut.editor.timeline.TimelineListener;

/**
 * 时间轴宿主接口
 *
 */
public interface TimelineHost extends EditorModel {

    /**
     * 刷新时间轴组件
     */
    void refreshTimeline();

    /**
     * 获取时间轴监听器
     *
     * @return 时间轴监听器
     */
    TimelineListener getTimelineService();

    /**
     * Whether the undo/redo bar is attached
     *
     * @return 可见状态
     */
    boolean isUndoRedoAttached();

    /**
     * 获取时间轴布局
     *
     * @return 布局对象
     */
    RelativeLayout getTimelineLayout();

    /**
     * 获取时间轴容器
     *
     * @return 容器对象
     */
    RelativeLayout getTimelineContainer();
}
