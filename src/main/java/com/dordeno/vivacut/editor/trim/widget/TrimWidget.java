/*
 * Keeps the kept range (start, end) and the cursor position in ms of the clip length, and draws
 * them in a BarView that init adds to the container. init reads trimLimit once to set the first
 * range, so the limit must be set before it. Touches on the bar are turned into times and snapped
 * to the maxProgress grid. They are reported through SliderListener for the cursor or
 * RangeListener for the handles.
 */
package com.dordeno.vivacut.editor.trim.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.dordeno.vivacut.router.editor.mode.VideoRange;
import com.dordeno.xiaoying.sdk.model.VeRange;

import xiaoying.engine.clip.QClip;

/**
 * The trim bar of the trim screen, put into its container: the clip's length as a bar with a left
 * and a right handle that set the kept range, and a cursor at the play position. Dragging a handle
 * moves that end of the range (no shorter than a second, and within the trim limit when there is
 * one); dragging elsewhere moves the cursor.
 */
public class TrimWidget {
    /**
     * One second in ms. A clip shorter than this uses its own length as the minimum.
     */
    private static final int MIN_LENGTH = 1000;

    public interface PlaybackListener {
        void onPlayChanged(boolean isPlay);

        void onPositionChanged(int position);

        void onSeekStateChanged(boolean isPlaying, int position);
    }

    public interface SliderListener {
        void onSliderStart();

        void onSliderMove(int position);

        void onSliderEnd(int position);
    }

    public interface RangeListener {
        void onRangeStart(boolean isLeft);

        void onRangeChanged(int position, boolean isLeft);

        void onRangeEnd(int position);
    }

    private final ViewGroup container;
    /**
     * Taken from the clip range length, or 0 when the range is null. Every time held here lies in
     * 0..duration.
     */
    private final int duration;
    private int position;
    private int start;
    private int end;
    /**
     * Pixels left free at each side of the bar; toX and toTime map the width between them.
     */
    private int padding;
    private int trimLimit;
    private int maxProgress;
    private boolean playing;
    private PlaybackListener playbackListener;
    private SliderListener sliderListener;
    private RangeListener rangeListener;
    private BarView barView;

    public TrimWidget(ViewGroup container, QClip clip, VeRange clipRange, int position) {
        this.container = container;
        this.duration = clipRange == null ? 0 : clipRange.getmTimeLength();
        this.position = position;
    }

    public void setPlaybackListener(PlaybackListener listener) {
        this.playbackListener = listener;
    }

    public void setSliderListener(SliderListener listener) {
        this.sliderListener = listener;
    }

    public void setRangeListener(RangeListener listener) {
        this.rangeListener = listener;
    }

    /** The steps of the bar: positions snap to duration / maxProgress. */
    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
    }

    public void setPadding(int padding) {
        this.padding = padding;
    }

    /** A positive limit is the longest range that can be kept, in ms. */
    public void setTrimLimit(int trimLimit) {
        this.trimLimit = trimLimit;
    }

    /** The range starts as the whole clip, cut to the trim limit; the bar goes into the container. */
    public void init() {
        start = 0;
        // For example, duration 20000 with limit 15000 gives 0..15000, while limit 0 keeps
        // 0..20000.
        end = trimLimit > 0 ? Math.min(duration, trimLimit) : duration;
        if (container != null) {
            barView = new BarView(container.getContext());
            container.addView(barView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public VideoRange getRange() {
        return new VideoRange(start, end);
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }

    public void setPosition(int position) {
        // Outside positions are clamped, so -5 becomes 0 and anything past the clip becomes
        // duration.
        this.position = Math.max(0, Math.min(position, duration));
        if (barView != null) {
            barView.invalidate();
        }
    }

    public void destroy() {
        if (barView != null && container != null) {
            container.removeView(barView);
        }
        // After destroy, setPosition only stores the value and redraws nothing.
        barView = null;
    }

    private int snap(int time) {
        // For example, duration 10000 and maxProgress 100 give step 100, so 1234 snaps to 1200.
        // With maxProgress 0, or larger than duration, the step is 1. The result is clamped to
        // 0..duration.
        int step = maxProgress > 0 ? Math.max(1, duration / maxProgress) : 1;
        return Math.max(0, Math.min(duration, Math.round(time / (float) step) * step));
    }

    /** Moves one end of the range to time, keeping the minimum length and the trim limit. */
    void moveHandle(boolean isLeft, int time) {
        // For clips under a second, the minimum length is the clip length.
        int min = Math.min(MIN_LENGTH, duration);
        if (isLeft) {
            // start stays at least min before end and not below 0. If that leaves a range longer
            // than the limit, start is pulled up. For example, end 20000, limit 15000 and a touch
            // at 2000 give start 5000.
            start = Math.max(0, Math.min(snap(time), end - min));
            if (trimLimit > 0 && end - start > trimLimit) {
                start = end - trimLimit;
            }
        } else {
            // This mirrors the left case: end is at least start + min, at most duration, then cut
            // back to start + trimLimit.
            end = Math.min(duration, Math.max(snap(time), start + min));
            if (trimLimit > 0 && end - start > trimLimit) {
                end = start + trimLimit;
            }
        }
    }

    private class BarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /** 0 none, 1 left handle, 2 right handle, 3 cursor. */
        private int dragging;

        BarView(Context context) {
            super(context);
        }

        private float toX(int time) {
            // For example, width 1000 with padding 50 and duration 10000 puts time 5000 at x 500.
            // A zero duration puts every time at the left padding.
            int width = getWidth() - 2 * padding;
            return padding + (duration == 0 ? 0 : width * (float) time / duration);
        }

        private int toTime(float x) {
            // This is the inverse of toX; the minimum of 1 avoids dividing by zero before layout.
            // x is not clamped, so a touch left of the padding gives a negative time, which snap
            // and moveHandle then clamp.
            int width = Math.max(1, getWidth() - 2 * padding);
            return (int) ((x - padding) * duration / width);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // The track fills the middle third of the height, the kept range is drawn over it, and
            // the cursor is a 4 px line reaching 8 px above and below.
            float top = getHeight() / 3f;
            float bottom = getHeight() * 2 / 3f;
            paint.setColor(Color.DKGRAY);
            canvas.drawRect(padding, top, getWidth() - padding, bottom, paint);
            paint.setColor(Color.rgb(255, 196, 0));
            canvas.drawRect(toX(start), top, toX(end), bottom, paint);
            paint.setColor(Color.WHITE);
            canvas.drawRect(toX(position) - 2, top - 8, toX(position) + 2, bottom + 8, paint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            int time = toTime(event.getX());
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    // The hit area is 24 dp to each side of a handle. The left handle is tested
                    // first, so it wins when the handles are close, and any other touch drags the
                    // cursor.
                    float slop = 24 * getResources().getDisplayMetrics().density;
                    if (Math.abs(event.getX() - toX(start)) < slop) {
                        dragging = 1;
                    } else if (Math.abs(event.getX() - toX(end)) < slop) {
                        dragging = 2;
                    } else {
                        dragging = 3;
                    }
                    if (dragging == 3) {
                        if (sliderListener != null) {
                            sliderListener.onSliderStart();
                        }
                    } else if (rangeListener != null) {
                        rangeListener.onRangeStart(dragging == 1);
                    }
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (dragging == 3) {
                        // The cursor follows the finger. A handle goes through moveHandle, which
                        // may refuse part of the move, so the reported value is the clamped end,
                        // not the touch time.
                        position = snap(time);
                        if (sliderListener != null) {
                            sliderListener.onSliderMove(position);
                        }
                    } else if (dragging != 0) {
                        moveHandle(dragging == 1, time);
                        if (rangeListener != null) {
                            rangeListener.onRangeChanged(dragging == 1 ? start : end, dragging == 1);
                        }
                    }
                    invalidate();
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // On release or cancel, the listener gets the last clamped value of whatever
                    // was being dragged.
                    if (dragging == 3) {
                        if (sliderListener != null) {
                            sliderListener.onSliderEnd(position);
                        }
                    } else if (dragging != 0 && rangeListener != null) {
                        rangeListener.onRangeEnd(dragging == 1 ? start : end);
                    }
                    // This is reset so that later move events without a new down change nothing.
                    dragging = 0;
                    invalidate();
                    return true;
                default:
                    // Other actions, such as extra pointers, go to View's own handling.
                    return super.onTouchEvent(event);
            }
        }
    }
}
