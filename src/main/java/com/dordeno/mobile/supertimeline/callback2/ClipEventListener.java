package com.dordeno.mobile.supertimeline.callback2;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;

import java.util.List;

/**
 * Clip track callbacks. canDragClip is a query that returns true to allow the drop. The other
 * methods report drag, range, cut point or selection changes.
 */
public interface ClipEventListener {
    /**
     * Takes no arguments, so any final clip, position or length has to come from the earlier
     * onDragClip calls.
     */
    void onDragStart();

    /**
     * 剪辑被拖拽
     *
     * @param clipBean  剪辑
     * @param position  拖拽后的起点位置
     * @param length    拖拽后的长度
     * @param moveState 拖拽状态
     * @param edge      拖拽的是剪辑的哪一个边
     */
    void onDragClip(ClipBean clipBean, long position, long length, MoveState moveState, DragEdge edge);

    /**
     * 剪辑尺寸改变了
     *
     * @param totalLength 显示的总长度
     * @param visibleLen  可见长度
     */
    void onRangeChanged(Long totalLength, Long visibleLen);

    /**
     * 剪刀剪切点改变
     *
     * @param clipBean  所在的剪辑
     * @param cutPoints 剪刀剪切点
     */
    void onCutPointsChanged(ClipBean clipBean, List<Long> cutPoints);

    /**
     * 剪辑拖拽的时候检查是否能拖拽到这里
     *
     * @param clipBean 拖拽的剪辑
     * @param position 拖拽到的位置
     * @param length   剪辑的长度
     * @return true-能拖拽到这里
     */
    boolean canDragClip(ClipBean clipBean, long position, long length);

    /**
     * 剪辑被选中了
     *
     * @param clipBean 剪辑
     */
    void onClipSelected(ClipBean clipBean);

    /**
     * Tells onDragClip which end of the clip is being dragged.
     */
    enum DragEdge {
        Left,
        Right
    }
}
