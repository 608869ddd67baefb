/*
 * Callbacks that change TrackBean clips on a timeline: adding, removing, updating, replacing and
 * finding them by id, handling the SegmentBean effects and KeyFrameBean key frames attached to a
 * clip, and switching key-frame and focus-lock modes. Type-specific setters take a concrete bean
 * such as VideoBean or SubtitleBean together with a TimelineRange.
 */
package com.dordeno.mobile.supertimeline.callback;

import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

/**
 * 事件监听回调
 *
 */
public interface TimelineListener {

    void addClip(TrackBean clipBean);

    void removeClip(TrackBean clipBean);

    void updateClip(TrackBean clipBean);

    TrackBean findClipById(String id);

    void removeAll();

    void replaceClip(TrackBean removeClip, TrackBean newClip);

    void setKeyFrameActive(boolean active);

    void setKeyFrameMode(boolean keyFrameMode);

    void setFocusLocked(boolean locked);

    /**
     * Effects are handled per clip: setSegments takes the whole list at once, while the add,
     * update and remove calls each act on one SegmentBean.
     */
    void removeClipEffect(TrackBean clipBean, SegmentBean effect);

    void setSegments(TrackBean clipBean, List<SegmentBean> effects);

    void addClipEffect(TrackBean clipBean, SegmentBean newEffect);

    void updateClipEffect(TrackBean clipBean, SegmentBean effect);

    void setKeyFrames(TrackBean clip, List<KeyFrameBean> keyFrames);//设置关键帧信息

    void setKeyFrameType(KeyFrameType keyFrameType);

    void setMuted(VideoBean clipBean, boolean muted);

    /**
     * Each range setter is bound to one bean type, so a clip's time range is set through the
     * method that matches its class.
     */
    void setVideoTimeRange(VideoBean clipBean, TimelineRange params);

    void setSubtitleText(SubtitleBean clipBean, String text);

    void setSubtitleTimeRange(SubtitleBean clipBean, TimelineRange params);

    void setSoundEffectTimeRange(SoundEffectBean clipBean, TimelineRange params);

    void setGlitchTimeRange(GlitchBean clipBean, TimelineRange params);

    void setPicTimeRange(PicBean clipBean, TimelineRange range);

    void setGifTimeRange(GifBean clipBean, TimelineRange range);
}
