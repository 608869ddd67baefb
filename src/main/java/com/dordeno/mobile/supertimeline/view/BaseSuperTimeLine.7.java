package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseSuperTimeLine extends MyScrollView {

    static class ItemGroup {
        List<TrackBean> list;

        ItemGroup() {
            list = new LinkedList<>();
        }
    }

    class ItemManager {
        /**
         * Holds items grouped by their startTime. It is rebuilt from scratch on every refresh.
         */
        HashMap<Long, ItemGroup> groupsById;
        int padding;

        float centerX;
        VideoBean effectBean;
        SubtitleBean layerBean;
        GlitchBean glitchBean;
        SoundEffectBean markerBean;

        ItemManager() {
            groupsById = new HashMap<>();
            padding = (int) DisplayUtils.dpToPx(getContext(), 0.0f);
        }

        /**
         * Each pop group is measured with the parent's specs unchanged.
         */
        void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (TrackBean trackBean : popViewMap.keySet()) {
                LabelPlugGroup plugGroup = popViewMap.get(trackBean);
                if (plugGroup != null) {
                    plugGroup.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }

        void onLayout(boolean changed, int l, int t, int r, int b) {
            // While scrollOffset is non-zero, every pop group is laid out at zero size and so is
            // not visible.
            if (scrollOffset != 0) {
                for (TrackBean trackBean : popViewMap.keySet()) {
                    LabelPlugGroup plugGroup = popViewMap.get(trackBean);
                    if (plugGroup != null) {
                        plugGroup.layout(0, 0, 0, 0);
                    }
                }
            } else {
                for (TrackBean trackBean : popViewMap.keySet()) {
                    LabelPlugGroup plugGroup = popViewMap.get(trackBean);
                    if (plugGroup != null) {
                        // The left edge is the start converted to pixels, plus half the view width
                        // (timeline zero), plus the group's own offset. With startTime 3000,
                        // timePerPixel 10 and width 1080, that is 300 + 540 = 840 plus the offset.
                        plugGroup.layout(
                                (int) (trackBean.startTime / timePerPixel) + getWidth() / 2 + plugGroup.getXOffset(),
                                padding,
                                (int) (plugGroup.getHopeWidth() + (trackBean.startTime / timePerPixel) + getWidth() / 2 + plugGroup.getXOffset()),
                                (int) (plugGroup.getHopeHeight() + padding)
                        );
                    }
                }
            }
        }

        void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (TrackBean trackBean : popViewMap.keySet()) {
                LabelPlugGroup plugGroup = popViewMap.get(trackBean);
                if (plugGroup != null) {
                    // Uses the view's current width rather than the new width passed in.
                    plugGroup.setParentWidth(getWidth());
                }
            }
        }

        void refreshStartGroups() {
            // Starts at 0, so with no items the pop max time becomes 0.
            long trackBeanMaxEnd = 0;
            for (TrackBean trackBean : popViewMap.keySet()) {
                if (trackBean.startTime + trackBean.length > trackBeanMaxEnd) {
                    trackBeanMaxEnd = trackBean.startTime + trackBean.length;
                }
            }
            setPopMaxTime(trackBeanMaxEnd);
            clipDragState.updateEndClipBounds();

            // Items sharing a start time are stacked by their order in the group
            groupsById.clear();
            // Groups are keyed by startTime, not by any id. Items with equal start times land in
            // one list, in the iteration order of popViewMap.
            for (TrackBean trackBean : popViewMap.keySet()) {
                if (groupsById.get(trackBean.startTime) == null) {
                    ItemGroup group = new ItemGroup();
                    group.list.add(trackBean);
                    groupsById.put(trackBean.startTime, group);
                } else {
                    groupsById.get(trackBean.startTime).list.add(trackBean);
                }
            }

            for (Long key : groupsById.keySet()) {
                ItemGroup group = groupsById.get(key);
                if (group != null) {
                    for (int i = 0; i < group.list.size(); i++) {
                        TrackBean bean = group.list.get(i);
                        LabelPlugGroup plugGroup = popViewMap.get(bean);
                        if (plugGroup != null) {
                            // The first item in a group gets the highest index and the last gets
                            // 0. With three items sharing a start, the indexes are 2, 1, 0.
                            plugGroup.setSameStartYOffsetIndex(group.list.size() - 1 - i);
                        }
                    }
                }
            }
        }

        /**
         * Removing and re-adding each group puts it last in the child order, so it draws above
         * earlier ones. The selected group is matched by reference and re-added once more at the
         * end, so it is drawn on top of all.
         */
        void bringSelectedToFront() {
            LabelPlugGroup top = null;
            for (TrackBean trackBean : popViewMap.keySet()) {
                LabelPlugGroup plugGroup = popViewMap.get(trackBean);
                if (plugGroup == null) continue;
                if (trackBean == selectedItem) {
                    top = plugGroup;
                }
                removeView(plugGroup);
                addView(plugGroup);
            }
            if (top != null) {
                removeView(top);
                addView(top);
            }
        }

        void dispatchTouch(MotionEvent event) {
            // Subtitle and glitch items share the same handlers, as do video and sound-effect
            // items. Pic and Gif blocks take no bean. Any other block type is ignored.
            switch (touchBlockState.getTouchBlock()) {
                case PopVideoLeft:
                    trimVideoLeft(event, effectBean);
                    break;
                case PopVideoRight:
                    trimVideoRight(event, effectBean);
                    break;
                case PopVideoCenter:
                    moveVideo(event, effectBean);
                    break;
                case PopSubtitleLeft:
                    trimSubtitleLeft(event, layerBean);
                    break;
                case PopSubtitleRight:
                    handleItemRightDrag(event, layerBean);
                    break;
                case PopSubtitleCenter:
                    handleItemMove(event, layerBean);
                    break;
                case PopGlitchLeft:
                    trimSubtitleLeft(event, glitchBean);
                    break;
                case PopGlitchRight:
                    handleItemRightDrag(event, glitchBean);
                    break;
                case PopGlitchCenter:
                    handleItemMove(event, glitchBean);
                    break;
                case PopPicLeft:
                    handleClipLeftDrag(event);
                    break;
                case PopPicRight:
                    handleClipRightDrag(event);
                    break;
                case PopPicCenter:
                    handleClipMove(event);
                    break;
                case PopGifLeft:
                    handleTrackLeftDrag(event);
                    break;
                case PopGifRight:
                    handleTrackRightDrag(event);
                    break;
                case PopGifCenter:
                    handleTrackMove(event);
                    break;
                case PopSoundEffectLeft:
                    trimVideoLeft(event, markerBean);
                    break;
                case PopSoundEffectRight:
                    trimVideoRight(event, markerBean);
                    break;
                case PopSoundEffectCenter:
                    moveVideo(event, markerBean);
                    break;
                default:
                    break;
            }
        }

        void trimVideoLeft(MotionEvent event, TrackBean video) {
            // Clearing the touch block stops later events of this gesture from being routed back
            // here when there is no listener or no item.
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlockState.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Stores the finger's offset in pixels from the item's left edge. Later positions
                // subtract it, so the edge keeps its distance from the finger instead of jumping
                // under it. With width 1080, scrollX 0, startTime 1000 and timePerPixel 10, a down
                // at x 650 gives 650 - 540 - 100 = 10.
                centerX = event.getX() - getWidth() / 2 + getScrollX() - video.startTime / timePerPixel;
            }
            // Converts the finger back to timeline time. The timeline's zero sits at half the view
            // width. Continuing the example, a move to x 700 gives (700 - 10 - 540) * 10 = 1500.
            long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, video.startTime);

            long delta = pos - video.startTime;
            // Moving the left edge by delta also moves trimEnd by delta and shortens length by the
            // same amount. This shrinks delta so that trimEnd never goes below zero.
            if (video.trimEnd + delta < 0) {
                delta = -video.trimEnd;
            }
            // The left edge may not pass the right edge. At the limit, length becomes zero.
            if (pos > video.startTime + video.length) {
                pos = video.startTime + video.length;
                delta = video.length;
            }
            long startTime = pos;
            long trimEnd = video.trimEnd + delta;
            long length = video.length - delta;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, trimEnd, startTime, length, MoveState.Start, KeyFrameListener.Anchor.Left);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, trimEnd, startTime, length, MoveState.Start, KeyFrameListener.Anchor.Left);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, trimEnd, startTime, length, MoveState.Ing, KeyFrameListener.Anchor.Left);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, trimEnd, startTime, length, MoveState.Ing, KeyFrameListener.Anchor.Left);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // The snap state is cleared on both UP and CANCEL, so the next drag starts
                    // without it.
                    dragHelper.reset();
                    // End reports the bean's stored fields, not the values computed from this
                    // event. Whatever the listener applied during Ing is what ends the drag.
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Left);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Left);
                    setTouchBlock(TouchBlockState.BlockType.Null);
                    break;
            }
        }

        void trimVideoRight(MotionEvent event, TrackBean video) {
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlockState.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // For a right-edge drag, the grab offset is measured from the item's end rather
                // than its start.
                centerX = event.getX() - getWidth() / 2 + getScrollX() - (video.startTime + video.length) / timePerPixel;
            }
            long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, video.startTime + video.length);

            // The right edge can extend at most trimStart - trimEnd past startTime, and never
            // before startTime. So length stays between 0 and that span.
            long canDrag = 0;
            if (video instanceof VideoBean) {
                canDrag = ((VideoBean) video).trimStart - video.trimEnd;
            } else if (video instanceof SoundEffectBean) {
                canDrag = ((SoundEffectBean) video).trimStart - video.trimEnd;
            }
            if (pos > video.startTime + canDrag) {
                pos = video.startTime + canDrag;
            } else if (pos < video.startTime) {
                pos = video.startTime;
            }

            // This reduces to endTime = pos, so length is just pos - startTime. The left edge and
            // trimEnd are reported unchanged.
            long endTime = video.startTime + (pos - video.startTime);
            long length = endTime - video.startTime;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, length, MoveState.Start, KeyFrameListener.Anchor.Right);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, length, MoveState.Start, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, length, MoveState.Ing, KeyFrameListener.Anchor.Right);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, length, MoveState.Ing, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragHelper.reset();
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Right);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Right);
                    setTouchBlock(TouchBlockState.BlockType.Null);
                    break;
            }
        }

        /**
         * Handles only MOVE, UP and CANCEL. No Start callback is sent, and centerX is used as it
         * was last stored, since this method never sets it.
         */
        void moveVideo(MotionEvent event, TrackBean video) {
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlockState.BlockType.Null);
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    // Snapping is given both the proposed start and end, so either edge can snap.
                    // The item's current bounds are passed as well. The clamp to zero happens
                    // after snapping, so a snap cannot place the item before zero.
                    pos = dragHelper.snapToWithBounds(event.getX() - touchOffsetX, pos, pos + video.length,
                            video.startTime, video.startTime + video.length);
                    if (pos < 0) {
                        pos = 0;
                    }
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, pos, video.length, MoveState.Ing, KeyFrameListener.Anchor.Center);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, pos, video.length, MoveState.Ing, KeyFrameListener.Anchor.Center);
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragHelper.reset();
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Center);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Center);
                    setTouchBlock(TouchBlockState.BlockType.Null);
                    break;
            }
        }

        void trimSubtitleLeft(MotionEvent event, TrackBean subtitle) {
            if (dragListener == null || subtitle == null) {
                setTouchBlock(TouchBlockState.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = event.getX() - getWidth() / 2 + getScrollX() - subtitle.startTime / timePerPixel;
            }
            long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, subtitle.startTime);
            // Here the new start is floored at zero and capped at the current end. The right edge
            // stays fixed, because length is always the old end minus the new start.
            if (pos < 0) pos = 0;

            long startTime, length;
            if (pos > subtitle.startTime + subtitle.length) {
                startTime = subtitle.startTime + subtitle.length;
            } else {
                startTime = pos;
            }
            length = (subtitle.startTime + subtitle.length) - startTime;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    if (subtitle instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) subtitle, startTime, length,
                                MoveState.Start, KeyFrameListener.Anchor.Left);
                    } else if (subtitle instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) subtitle, startTime, length,
                                MoveState.Start, KeyFrameListener.Anchor.Left);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // MOVE is only reported when the start actually changes, so repeated events at
                    // the same time do not reach the listener.
                    if (subtitle.startTime != startTime) {
                        if (subtitle instanceof SubtitleBean) {
                            dragListener.onDragSubtitle((SubtitleBean) subtitle, startTime, length,
                                    MoveState.Ing, KeyFrameListener.Anchor.Left);
                        } else if (subtitle instanceof GlitchBean) {
                            dragListener.onDragGlitch((GlitchBean) subtitle, startTime, length,
                                    MoveState.Ing, KeyFrameListener.Anchor.Left);
                        }
                    }
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    dragHelper.reset();
                    if (subtitle instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) subtitle, subtitle.startTime, subtitle.length,
                                MoveState.End, KeyFrameListener.Anchor.Left);
                    } else if (subtitle instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) subtitle, subtitle.startTime, subtitle.length,
                                MoveState.End, KeyFrameListener.Anchor.Left);
                    }
                    setTouchBlock(TouchBlockState.BlockType.Null);
                    break;
            }
        }
    }

    // ========== Fields ==========

    protected float scrollOffset = 0.0f;
    protected TrackItem selectedItem;
    /**
     * 1500 time units span 52 dp. With 52 dp at 156 px, one pixel is about 9.6 units.
     */
    protected float timePerPixel = 1500.0f / DisplayUtils.dpToPx(getContext(), 52.0f);
    protected KeyFrameListener dragListener;
    protected ClipDragState clipDragState;
    private float touchOffsetX;
    private SnapHelper dragHelper;

    public enum LayoutMode {
        Normal,
        Pop,
        Music
    }
}
