package com.dordeno.mobile.supertimeline.callback2;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

/**
 * Callbacks for pop-track items: video, gif, picture, subtitle, glitch and sound effect. They
 * cover segment edits, key frame edits and edge drags. canDropKeyFrame is the only query. The
 * other methods report changes.
 */
public interface KeyFrameListener {
    /**
     * Reports that a segment of trackBean was tapped in key frame mode.
     */
    void onSegmentSelected(TrackBean trackBean, SegmentBean segmentBean);

    /**
     * Gives the segment before and after the change. SegmentBean.equals compares only start and
     * length, so a change of index or color alone makes the two compare equal.
     */
    void onSegmentChanged(SegmentBean oldSegment, SegmentBean newSegment);

    /**
     * Key frame of the given type moved from one time to another. from and to are boxed and can be
     * null by type.
     */
    void onKeyFrameChanged(Long from, Long to, KeyFrameType keyFrameType);

    /**
     * 判断“是否可以新增关键帧到 point 处”
     *
     * @param trackBean  片段轨道对象
     * @param point      新的关键帧点
     * @param startPoint 当前片段的起始时间点
     */
    boolean canDropKeyFrame(TrackBean trackBean, long point, long startPoint, KeyFrameType keyFrameType);

    /**
     * Passes the whole key frame list after a change, not a delta. Frames are equal only when both
     * point and type match, so two types at one time are separate entries.
     */
    void onKeyFramesChanged(TrackBean trackBean, List<KeyFrameBean> keyFramePoints);

    /**
     * 视频被拖拽，左右边界都可能发生变化
     *
     * @param videoBean   视频信息
     * @param startOffset 尺寸变化后的起点偏移
     * @param length      尺寸变化后的长度
     * @param minLength   可以变化的最小长度
     * @param moveState   移动状态
     * @param anchor      吸附在哪边
     */
    void onDragVideo(VideoBean videoBean, long startOffset, long length, long minLength, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * 音效被拖拽，左右边界都可能发生变化
     *
     * @param musicBean   音效信息
     * @param startOffset 尺寸变化后的起点偏移
     * @param length      尺寸变化后的长度
     * @param minLength   可以变化的最小长度
     * @param moveState   移动状态
     * @param anchor      吸附在哪边
     */
    void onDragSoundEffect(SoundEffectBean musicBean, long startOffset, long length, long minLength, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * 字幕被拖拽，左右边界都可能发生变化
     *
     * @param subtitleBean 字幕信息
     * @param startOffset  尺寸变化后的起点偏移
     * @param length       尺寸变化后的长度
     * @param moveState    移动状态
     * @param anchor       吸附在哪边
     */
    void onDragSubtitle(SubtitleBean subtitleBean, long startOffset, long length, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * GIF 图片被拖拽，左右边界都可能发生变化
     *
     * @param gifBean     GIF 图片信息
     * @param startOffset 尺寸变化后的起点偏移
     * @param length      尺寸变化后的长度
     * @param moveState   移动状态
     * @param anchor      吸附在哪边
     */
    void onDragGif(GifBean gifBean, long startOffset, long length, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * 图片被拖拽，左右边界都可能发生变化
     *
     * @param picBean     图片信息
     * @param startOffset 尺寸变化后的起点偏移
     * @param length      尺寸变化后的长度
     * @param moveState   移动状态
     * @param anchor      吸附在哪边
     */
    void onDragPic(PicBean picBean, long startOffset, long length, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * 故障特效被拖拽，左右边界都可能发生变化
     *
     * @param glitchBean  故障特效信息
     * @param startOffset 尺寸变化后的起点偏移
     * @param length      尺寸变化后的长度
     * @param moveState   移动状态
     * @param anchor      吸附在哪边
     */
    void onDragGlitch(GlitchBean glitchBean, long startOffset, long length, MoveState moveState, KeyFrameListener.Anchor anchor);

    /**
     * Shared by every onDrag callback in this interface. It is independent of
     * MusicDragListener.Anchor.
     */
    enum Anchor {
        Left,
        Right,
        Center
    }
}
