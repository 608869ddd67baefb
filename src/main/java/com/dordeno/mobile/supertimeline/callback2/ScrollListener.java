package com.dordeno.mobile.supertimeline.callback2;

import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;

/**
 * Scroll, resize and track-swap callbacks. canSwap returns true to allow a swap and onSwap reports
 * one. Both take items as upper then lower whatever the drag direction. onSortEnd reports where
 * a clip was dragged to when sorting ends.
 */
public interface ScrollListener {
    /**
     * 开始滚动
     */
    void onScrollStart();

    /**
     * Sorting ended: the clip moved from one index to another.
     */
    void onSortEnd(ClipBean clipBean, int from, int to);

    /**
     * 滚动
     *
     * @param deltaX      水平方向需要滚动的距离
     * @param deltaY      垂直方向需要滚动的距离
     * @param isUserEvent 是否是用户滑动
     */
    void onScroll(float deltaX, float deltaY, boolean isUserEvent);

    /**
     * 询问上下轨道是否可以交换位置
     *
     * @param upperItem 上面的 item
     * @param lowerItem 下面的 item
     * @param isDragUp  是否是向上拖拽
     * @return true-可以交换
     */
    boolean canSwap(TrackItem upperItem, TrackItem lowerItem, boolean isDragUp);

    /**
     * 上下轨道交换位置
     *
     * @param upperItem 上面的 item
     * @param lowerItem 下面的 item
     * @param isDragUp  是否是向上拖拽
     */
    void onSwap(TrackItem upperItem, TrackItem lowerItem, boolean isDragUp);

    /**
     * 其他事件
     *
     * @param event 事件
     */
    void onEvent(String event);
}
