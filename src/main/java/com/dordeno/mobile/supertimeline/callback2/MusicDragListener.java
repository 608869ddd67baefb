/*
 * Callbacks for dragging a music item, for the end of a drag and for changes to the audio range.
 * Anchor here is this interface's own enum, separate from KeyFrameListener.Anchor though it has
 * the same values.
 */
package com.dordeno.mobile.supertimeline.callback2;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.MusicBean;

public interface MusicDragListener {
    /**
     * 音乐拖拽结束了
     */
    void onDragEnd();

    /**
     * 音乐拖拽
     *
     * @param musicBean 音乐
     */
    void onDragMusic(MusicBean musicBean, long startOffset, long length, long minDragWidth, MoveState moveState, Anchor anchor);

    /**
     * 音频范围改变
     *
     * @param length      总时长
     * @param startOffset 起点偏移
     */
    void onRangeChanged(Long length, Long startOffset);

    enum Anchor {
        Left,
        Right,
        Center
    }
}
