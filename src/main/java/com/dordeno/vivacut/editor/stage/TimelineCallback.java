/*
 * Events a timeline sends to its owner: refreshes, seeks with a dragging flag, start and stop of
 * touch tracking, changes in segment and key frame selection and focus, and clip resizes. The two
 * can-methods let the owner accept or refuse a proposed track move or clip resize by returning a
 * boolean. The two resolve-methods receive a proposed range with its move state and drag anchor
 * and return a TimelineRange.
 */
package com.dordeno.vivacut.editor.stage;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;

import java.util.List;

public interface TimelineCallback {

    void onTimelineRefresh();

    TimelineRange resolveClipState(MusicBean clipBean, TimelineRange range, MoveState moveState, MusicDragListener.Anchor anchor);

    TimelineRange resolveTrackState(TrackBean track, TimelineRange range, MoveState moveState, KeyFrameListener.Anchor anchor);

    void onSegmentChanged(SegmentBean oldSegment, SegmentBean newSegment);

    boolean canMoveTrack(TrackBean track,long newStart, long newEnd,KeyFrameType type);

    void onFocusedKeyFrameChanged(Long oldPoint, Long newPoint,KeyFrameType type);

    void onSeekTo(long startTimeline, boolean inDragging);

    void onKeyFramesSelected(ClipBean clip,List<Long> indexes);

    void onFocusedClipKeyFrameChanged(Long oldPoint, Long newPoint);

    boolean canResizeClip(ClipBean clipBean, long start, long end);

    void onClipResized(ClipBean clipBean, long left, long right);

    void onSegmentSelected(TrackBean track, SegmentBean segment);

    void onKeyFramesUpdated(TrackBean track, List<KeyFrameBean> frameBeans);

    void onStartTrackingTouch();

    void onStopTrackingTouch();
}
