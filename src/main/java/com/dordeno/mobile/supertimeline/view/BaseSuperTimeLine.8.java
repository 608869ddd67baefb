package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.LinkedList;
import java.util.List;

/**
 * 时间轴，统筹管理时间轴上 clip和track
 */
public class BaseSuperTimeLine extends MyScrollView {

    protected KeyFrameListener dragListener;

    //一个像素代表的时间
    protected float timePerPixel = 1500.0f / DisplayUtils.dpToPx(getContext(), 52.0f);

    private SnapHelper dragHelper;

    private float touchOffsetX;

    /**
     * Turns drag gestures on one clip (clipItem) or one gif (gifBean) into time values for
     * dragListener. A timeline pixel is ev.getX() - getWidth() / 2 + getScrollX(), so at scrollX 0
     * time zero sits at the view's horizontal center. getWidth() / 2 is integer division.
     */
    class ItemManager {
        PicBean clipItem;
        GifBean gifBean;
        float centerX;

        void handleClipLeftDrag(MotionEvent ev) {
            // With no listener or no target, the gesture is dropped and the touch block set to
            // Null, so later events are not held here.
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // On DOWN, store the gap between the finger and the left edge in timeline pixels,
                // so the edge keeps that gap and does not jump to the finger. Example: with
                // timePerPixel 10 and startTime 3000 the edge is at pixel 300; a press at pixel
                // 310 gives centerX 10, and moving to pixel 350 yields time 3400.
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - clipItem.startTime / timePerPixel;
            }
            // This is computed on every action, so on DOWN it equals startTime up to float
            // rounding.
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, clipItem.startTime);
            // The new start is kept between 0 and the current end. The end stays fixed, so offset
            // below is the new length, and it is 0 at the upper limit.
            if (time < 0) {
                time = 0;
            }
            if (time > clipItem.startTime + clipItem.length) {
                time = clipItem.startTime + clipItem.length;
            }
            long offset = clipItem.startTime + clipItem.length - time;

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragListener.onDragPic(clipItem, time, offset, MoveState.Start, KeyFrameListener.Anchor.Left);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragListener.onDragPic(clipItem, time, offset, MoveState.Ing, KeyFrameListener.Anchor.Left);
                    break;
                // Snap state is reset first. End reports the stored startTime and length, not the
                // dragged time, so the final values are whatever the item holds at this point.
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragPic(clipItem, clipItem.startTime, clipItem.length,
                            MoveState.End, KeyFrameListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        void handleClipRightDrag(MotionEvent ev) {
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Same anchoring as the left drag, but measured from the right edge (startTime +
                // length).
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - (clipItem.startTime + clipItem.length) / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, clipItem.startTime + clipItem.length);
            // There is only a lower bound: the end cannot pass the start, so duration is never
            // negative but may be 0. Nothing limits it from above here.
            if (time < clipItem.startTime) {
                time = clipItem.startTime;
            }

            long duration = time - clipItem.startTime;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragListener.onDragPic(clipItem, clipItem.startTime, duration,
                            MoveState.Start, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragListener.onDragPic(clipItem, clipItem.startTime, duration,
                            MoveState.Ing, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    // Unlike the left drag, End carries the duration computed from this last
                    // event.
                    dragListener.onDragPic(clipItem, clipItem.startTime, duration,
                            MoveState.End, KeyFrameListener.Anchor.Right);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * Moves the whole clip and keeps its length. DOWN sets nothing here, so MOVE uses whatever
         * centerX already holds.
         */
        void handleClipMove(MotionEvent ev) {
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    // Both the new start and the new end are offered for snapping, together with
                    // the current span. The result is only clamped at 0 afterwards and has no
                    // upper bound.
                    time = dragHelper.snapToWithBounds(ev.getX() - touchOffsetX, time, time + clipItem.length, clipItem.startTime, clipItem.startTime + clipItem.length);
                    if (time < 0) {
                        time = 0;
                    }
                    dragListener.onDragPic(clipItem, time, clipItem.length,
                            MoveState.Ing, KeyFrameListener.Anchor.Center);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragPic(clipItem, clipItem.startTime, clipItem.length,
                            MoveState.End, KeyFrameListener.Anchor.Center);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * Same steps as handleClipLeftDrag, for gifBean, reported through onDragGif.
         */
        void handleTrackLeftDrag(MotionEvent ev) {
            if (dragListener == null || gifBean == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - gifBean.startTime / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, gifBean.startTime);
            if (time < 0) {
                time = 0;
            }
            if (time > gifBean.startTime + gifBean.length) {
                time = gifBean.startTime + gifBean.length;
            }
            long offset = gifBean.startTime + gifBean.length - time;

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragListener.onDragGif(gifBean, time, offset, MoveState.Start, KeyFrameListener.Anchor.Left);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragListener.onDragGif(gifBean, time, offset, MoveState.Ing, KeyFrameListener.Anchor.Left);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragGif(gifBean, gifBean.startTime, gifBean.length,
                            MoveState.End, KeyFrameListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * Same steps as handleClipRightDrag, for gifBean. The end is clamped only below, at
         * startTime.
         */
        void handleTrackRightDrag(MotionEvent ev) {
            if (dragListener == null || gifBean == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - (gifBean.startTime + gifBean.length) / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, gifBean.startTime + gifBean.length);
            if (time < gifBean.startTime) {
                time = gifBean.startTime;
            }

            long duration = time - gifBean.startTime;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    dragListener.onDragGif(gifBean, gifBean.startTime, duration,
                            MoveState.Start, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_MOVE:
                    dragListener.onDragGif(gifBean, gifBean.startTime, duration,
                            MoveState.Ing, KeyFrameListener.Anchor.Right);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragGif(gifBean, gifBean.startTime, duration,
                            MoveState.End, KeyFrameListener.Anchor.Right);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * Same steps as handleClipMove, for gifBean. centerX is likewise not set on DOWN.
         */
        void handleTrackMove(MotionEvent ev) {
            if (dragListener == null || gifBean == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    time = dragHelper.snapToWithBounds(ev.getX() - touchOffsetX, time, time + gifBean.length, gifBean.startTime, gifBean.startTime + gifBean.length);
                    if (time < 0) {
                        time = 0;
                    }
                    dragListener.onDragGif(gifBean, time, gifBean.length,
                            MoveState.Ing, KeyFrameListener.Anchor.Center);
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragGif(gifBean, gifBean.startTime, gifBean.length,
                            MoveState.End, KeyFrameListener.Anchor.Center);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * 处理item的位置移动
         */
        void handleItemMove(MotionEvent ev, TrackBean track) {
            if (dragListener == null || track == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Uses the centerX left by an earlier assignment, since DOWN sets nothing in
                    // this method.
                    long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    time = dragHelper.snapToWithBounds(ev.getX() - touchOffsetX, time, time + track.length, track.startTime, track.startTime + track.length);
                    if (time < 0) {
                        time = 0;
                    }
                    // Only SubtitleBean and GlitchBean get callbacks. Any other TrackBean produces
                    // no callback here, yet UP or CANCEL still resets snapping and clears the
                    // touch block.
                    if (track instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) track, time, track.length,
                                MoveState.Ing, KeyFrameListener.Anchor.Center);
                    } else if (track instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) track, time, track.length,
                                MoveState.Ing, KeyFrameListener.Anchor.Center);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    if (track instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) track, track.startTime, track.length,
                                MoveState.End, KeyFrameListener.Anchor.Center);
                    } else if (track instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) track, track.startTime, track.length,
                                MoveState.End, KeyFrameListener.Anchor.Center);
                    }
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        void handleItemRightDrag(MotionEvent ev, TrackBean track) {
            if (dragListener == null || track == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            // Anchored on the right edge like handleClipRightDrag, so the end follows the finger
            // at the gap measured on DOWN.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - (track.startTime + track.length) / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, track.startTime + track.length);
            // Only a lower bound: duration is at least 0 and may grow without limit.
            if (time < track.startTime) {
                time = track.startTime;
            }
            long duration = time - track.startTime;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // DOWN always reports Start, even though duration here equals the current
                    // length.
                    if (track instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) track, track.startTime, duration,
                                MoveState.Start, KeyFrameListener.Anchor.Right);
                    } else if (track instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) track, track.startTime, duration,
                                MoveState.Start, KeyFrameListener.Anchor.Right);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // 结束位置没有变化时不回调
                    if (time != track.startTime + track.length) {
                        if (track instanceof SubtitleBean) {
                            dragListener.onDragSubtitle((SubtitleBean) track, track.startTime, duration,
                                    MoveState.Ing, KeyFrameListener.Anchor.Right);
                        } else if (track instanceof GlitchBean) {
                            dragListener.onDragGlitch((GlitchBean) track, track.startTime, duration,
                                    MoveState.Ing, KeyFrameListener.Anchor.Right);
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // End reports the duration from this last event, not track.length.
                    dragHelper.reset();
                    if (track instanceof SubtitleBean) {
                        dragListener.onDragSubtitle((SubtitleBean) track, track.startTime, duration,
                                MoveState.End, KeyFrameListener.Anchor.Right);
                    } else if (track instanceof GlitchBean) {
                        dragListener.onDragGlitch((GlitchBean) track, track.startTime, duration,
                                MoveState.End, KeyFrameListener.Anchor.Right);
                    }
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

    }

    public enum ClipStyle {
        Normal,
        Pop,
        Music
    }

    static class ItemGroup {
        List<TrackBean> list = new LinkedList<>();
    }
}
