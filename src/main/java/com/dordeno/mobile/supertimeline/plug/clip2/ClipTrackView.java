/*
 * Lays out one clip on a timeline track as a view group: a content view chosen by clip type, a key
 * frame overlay, and one SelectionFrameView per segment of the clip. All of them are inset by
 * selectPadding so the side handles and an outside touch margin fit around them. Widths come from
 * time divided by unitWidth, and setUnit, updateHopeSize, setParentWidth and setStartPosition are
 * pushed down to the children. onTouchEvent turns touches into handle, tap, long-press and drag
 * callbacks on a ClipEventListener. Segments are held in the ordered keyFrames list and the
 * keyFrameViews map, which must change together, and updateFocus tracks which segment holds the
 * current time while in key frame mode.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugViewGroup;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.TimeFormatter;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * 一个轨道view
 */
public class ClipTrackView extends BasePlugViewGroup {
    public static final String TAG = ClipTrackView.class.getSimpleName();
    private int touchDownX;
    private boolean hasMoved;
    /**
     * The long-press runnable sets this once the timeout passes. While it is true, moves become
     * drags and the release ends the drag instead of counting as a tap.
     */
    private volatile boolean longPressTriggered = false;

    private int longPressX;
    private Handler handler = new Handler();

    /**
     * Runs after the system long-press timeout unless the gesture ended first. If the press lands
     * on key frames of an active overlay, it starts a key frame drag, sending the first frame's
     * time and that time converted to pixels (point / unitWidth). Otherwise it reports a plain
     * long press.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            // perform the callback
            if (listener != null) {
                // This is only set when a listener exists, so without one the release is still
                // handled as a tap.
                longPressTriggered = true;
                // A press at x 0 skips the key frame lookup and falls through to a plain long
                // press.
                if (longPressX != 0 && keyFrameView.isActive()) {
                    // The overlay is laid out at selectPadding, so subtracting it gives an
                    // overlay-relative x; y is passed as 0.
                    List<KeyFrameBean> frames = keyFrameView.getKeyFramesAt(longPressX - selectPadding, 0);
                    if (frames != null && !frames.isEmpty()) {
                        listener.onKeyFrameDragStart(frames.get(0).point, clipBean);
                        listener.onDragMove(frames.get(0).point / unitWidth, clipBean);
                        return;
                    }
                }
                listener.onLongPress(clipBean);
            }
        }
    };
    /**
     * Touch margin on each side outside the drawn track; it makes up part of selectPadding.
     */
    private int outsideTouchPadding = (int) DisplayUtils.dpToPx(getContext(), 16);

    /**
     * Redraws the content, the overlay and every segment view without a new layout pass.
     */
    public void invalidateChildren() {
        contentView.invalidate();
        keyFrameView.invalidate();
        for (SelectionFrameView frameView : keyFrameViews.values()) {
            if (frameView != null) {
                frameView.invalidate();
            }
        }
    }

    /**
     * Gesture callbacks for this clip. The x values passed are relative to the content's left
     * edge, that is the touch x minus selectPadding.
     */
    public interface ClipEventListener {
        void onDragMove(float offset, TrackBean clipBean);

        void onDragEnd(int staticX, TrackBean clipBean);

        void onKeyFrameDragStart(long keyFrameTime, TrackBean clipBean);

        void onLeftHandleTouch(MotionEvent event, TrackBean clipBean);

        void onRightHandleTouch(MotionEvent event, TrackBean clipBean);

        void onKeyFramesClick(TrackBean clipBean, List<KeyFrameBean> keyFrameBeans);

        void onLongPress(TrackBean clipBean);

        void onKeyFrameSelected(TrackBean clipBean, SegmentBean point);

        void onFocusChanged(SegmentBean oldFocus, SegmentBean newFocus);
    }

    /**
     * Segments in insertion order. Layout and measure walk this list and look each entry up in
     * keyFrameViews, so both must be changed together.
     */
    LinkedList<SegmentBean> keyFrames = new LinkedList<>();
    HashMap<SegmentBean, SelectionFrameView> keyFrameViews = new HashMap<>();

    private ClipEventListener listener;
    private float selectAnim;
    public BaseClipView contentView;
    private TrackBean clipBean;

    public ClipTrackView(Context context, TrackBean clipBean, ViewProvider viewProvider) {
        super(context, viewProvider);
        this.clipBean = clipBean;
        init();
        // Looping video, GIF and picture clips get a different track colour from non-looping ones.
        boolean loop = false;
        if (clipBean instanceof VideoBean && ((VideoBean) clipBean).loop
                || (clipBean instanceof GifBean && ((GifBean) clipBean).loop)
                || (clipBean instanceof PicBean && ((PicBean) clipBean).loop)) {
            loop = true;
        }
        // Picks the content view class and track colour by clip type. The setUnit call below
        // relies on one of these cases having set contentView.
        switch (clipBean.type) {
            case Video:
                paint.setColor(loop ? 0xfffe3e6c : 0xff0095ff);
                contentView = new VideoClipView(context, (VideoBean) clipBean, trackHeight, viewProvider);
                break;
            case Gif:
                paint.setColor(loop ? 0xfffe3e6c : 0xff0095ff);
                contentView = new GifClipView(context, (GifBean) clipBean, trackHeight, viewProvider);
                break;
            case Pic:
                paint.setColor(loop ? 0xfffe3e6c : 0xff0095ff);
                contentView = new PicClipView(context, (PicBean) clipBean, trackHeight, viewProvider);
                break;
            case Giltch:
                paint.setColor(0xFFFFC044);
                contentView = new EffectClipView(context, (GlitchBean) clipBean, trackHeight, viewProvider);
                break;
            case SoundEffect:
                paint.setColor(0xFFFF4889);
                contentView = new TitleClipView(context, (SoundEffectBean) clipBean, trackHeight, viewProvider);
                break;
            case Subtitle:
                paint.setColor(0xFF3CD283);
                contentView = new TextClipView(context, (SubtitleBean) clipBean, trackHeight, viewProvider);
                break;
        }
        contentView.setUnit(unitWidth, unitTime);
        addView(contentView);


        // Added after the content view so it draws above it; the segment views added next draw
        // above both.
        keyFrameView = new KeyFrameView(context, clipBean, trackHeight, viewProvider);
        keyFrameView.setUnit(unitWidth, unitTime);
        addView(keyFrameView);
        if (clipBean.segments != null && !clipBean.segments.isEmpty()) {
            for (int i = 0; i < clipBean.segments.size(); i++) {
                SegmentBean point = clipBean.segments.get(i);
                // Each segment is appended at the current end, so keyFrames keeps the clip's
                // segment order.
                insertKeyFrame(keyFrames.size(), point, viewProvider);
            }
        }
    }

    /**
     * Creates the segment's view and records it in both collections. An index past the end of
     * keyFrames leaves both collections unchanged and the view is not attached.
     */
    private void insertKeyFrame(int index, SegmentBean point, ViewProvider viewProvider) {
        if (point == null) {
            return;
        }
        SelectionFrameView selectionFrameView = new SelectionFrameView(getContext(), point, point.color, trackHeight, viewProvider, keyFrameMode);
        if (index <= keyFrames.size()) {
            keyFrames.add(index, point);
        } else {
            return;
        }
        keyFrameViews.put(point, selectionFrameView);
        selectionFrameView.setUnit(unitWidth, unitTime);
        addView(selectionFrameView);
    }

    private int handleWidth = (int) DisplayUtils.dpToPx(getContext(), 16);
    //总内边距
    protected int selectPadding = (int) DisplayUtils.dpToPx(getContext(), 16) + getOutsideTouchPadding();
    protected int trackHeight = (int) DisplayUtils.dpToPx(getContext(), 36);
    private int cornerRadius = (int) DisplayUtils.dpToPx(getContext(), 4);
    protected Paint paint = new Paint();
    /**
     * Track height plus 8dp above it, where the cursor line is drawn.
     */
    private float defaultHeight = DisplayUtils.dpToPx(getContext(), 36 + 8);
    public KeyFrameView keyFrameView;
    private boolean keyFrameMode;

    private void init() {

        paint.setAntiAlias(true);

        linePaint.setColor(0xffffffff);
        linePaint.setAntiAlias(true);

        handlePaint.setColor(0xffffffff);
        handlePaint.setAlpha(204);
        handlePaint.setAntiAlias(true);

        textPadding = (int) DisplayUtils.dpToPx(getContext(), 1);
        labelBackgroundPaint.setColor(0x80000000);
        labelBackgroundPaint.setAntiAlias(true);

        labelPaint.setColor(0xffdadada);
        labelPaint.setAntiAlias(true);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 9f, getContext().getResources().getDisplayMetrics()));
        // textLineHeight is the ascent-to-descent height. With ascent -10 and descent 3 it is 13
        // and textBaseline is 3.5, so drawDurationLabel puts the baseline at labelTop + 13 - 3.5 =
        // labelTop + 9.5.
        Paint.FontMetrics fontMetrics = labelPaint.getFontMetrics();
        float ascent = fontMetrics.top;
        float descent = fontMetrics.bottom;
        textLineHeight = fontMetrics.descent - fontMetrics.ascent;
        textBaseline = (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
        // Distance the finger must move after a long press before drag moves are reported.
        mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private int mTouchSlop;

    /**
     * Pushes the new scale to every child so their widths stay in step with calcHopeWidth.
     */
    @Override
    public void setUnit(float unitWidth, long unitTime) {
        super.setUnit(unitWidth, unitTime);
        contentView.setUnit(unitWidth, unitTime);
        keyFrameView.setUnit(unitWidth, unitTime);
        for (SelectionFrameView frameView : keyFrameViews.values()) {
            if (frameView != null) frameView.setUnit(unitWidth, unitTime);
        }
        invalidate();
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        contentView.updateHopeSize();
        keyFrameView.updateHopeSize();
        for (SelectionFrameView frameView : keyFrameViews.values()) {
            if (frameView != null) frameView.updateHopeSize();
        }
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // Time divided by unitWidth gives pixels, so length 3000 with unitWidth 10 gives 300px,
        // plus selectPadding on each side for the handles and touch margin.
        return clipBean.length / unitWidth + selectPadding * 2;
    }

    @Override
    protected float calcHopeHeight() {
        return defaultHeight;
    }

    protected int getSelectPadding() {
        return selectPadding;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Each segment view is measured with this view's own specs, but this view always takes its
        // hope size and ignores the specs.
        for (SegmentBean point : keyFrames) {
            SelectionFrameView selectionFrameView = keyFrameViews.get(point);
            if (selectionFrameView != null) {
                selectionFrameView.measure(widthMeasureSpec, heightMeasureSpec);
            }
        }
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float eventX = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) eventX;
                hasMoved = false;
                longPressTriggered = false;
                // When the clip has key frames, the handle zones shrink to nothing and only the
                // padding band remains. Otherwise, when the content is narrower than two handles,
                // each handle gets half of it, e.g. 20px of content with 40px handles gives 10px
                // each.
                float realHandleWidth = handleWidth;
                if (clipBean.keyFrames != null && clipBean.keyFrames.size() != 0) {
                    realHandleWidth = 0;
                } else {
                    float availableWidth = getHopeWidth() - selectPadding * 2;
                    if (availableWidth < handleWidth * 2) {
                        realHandleWidth = availableWidth / 2;
                    }
                }
                // Handle touches only count once selectAnim is non-zero. They are passed to the
                // listener unchanged, and no long press is scheduled for them.
                if (selectAnim != 0 && (eventX < selectPadding + realHandleWidth || eventX > getHopeWidth() - selectPadding - realHandleWidth)) {
                    if (eventX < selectPadding + realHandleWidth) {
                        if (listener != null) {
                            listener.onLeftHandleTouch(event, clipBean);
                        }
                    } else if (eventX > getHopeWidth() - selectPadding - realHandleWidth) {
                        if (listener != null) {
                            listener.onRightHandleTouch(event, clipBean);
                        }
                    }
                } else {
                    longPressX = (int) event.getX();
                    // Only presses away from the handles can become a long press or a key frame
                    // drag.
                    handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                }
                break;
            case MotionEvent.ACTION_UP:
                // A release before the long press fired counts as a tap. In key frame mode it
                // selects the segment under the finger; otherwise it reports the overlay key
                // frames under it, if there are any.
                if (!longPressTriggered) {
                    if (keyFrameMode) {
                        SegmentBean point = findKeyFrameAt(event.getX() - selectPadding);
                        if (point != null) {
                            listener.onKeyFrameSelected(clipBean, point);
                        }
                    } else {
                        List<KeyFrameBean> keyFrameBeans = keyFrameView.getKeyFramesAt(event.getX() - selectPadding, event.getY());
                        if (keyFrameBeans != null && keyFrameBeans.size() > 0) {
                            listener.onKeyFramesClick(clipBean, keyFrameBeans);
                        }
                    }
                } else if (listener != null) {
                    // After a long press, the release ends the drag at the finger's
                    // content-relative x.
                    listener.onDragEnd((int) event.getX() - selectPadding, clipBean);
                }
                // Removes a pending long press so it cannot fire after the release.
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_CANCEL:
                handler.removeCallbacks(longPressRunnable);
                break;
            case MotionEvent.ACTION_MOVE:
                if (longPressTriggered) {
                    // Drag moves start only once the finger leaves the touch slop around the down
                    // point. hasMoved keeps them flowing even if the finger later returns within
                    // the slop.
                    if (listener != null && (hasMoved || Math.abs(eventX - touchDownX) > mTouchSlop)) {
                        hasMoved = true;
                        listener.onDragMove((int) event.getX() - selectPadding, clipBean);
                    }
                }
                break;
            default:
                break;
        }
        // Always consumes the event so this view receives the rest of the gesture.
        return true;
    }

    private RectF trackRect = new RectF();
    private RectF leftHandleRect = new RectF();
    private RectF rightHandleRect = new RectF();
    private int handleStrokeWidth = (int) DisplayUtils.dpToPx(getContext(), 2);
    private int handleInset = (int) DisplayUtils.dpToPx(getContext(), 12);
    private Paint handlePaint = new Paint();
    private Paint linePaint = new Paint();
    private int lineWidth = (int) DisplayUtils.dpToPx(getContext(), 2);
    private int lineHeight = (int) DisplayUtils.dpToPx(getContext(), 6);
    /**
     * Centres the cursor line on the content's left edge; lineTranslationX shifts it from there.
     */
    private int lineX = selectPadding - lineWidth / 2;
    private float lineTranslationX = 0;

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Draw order is cursor line, rounded track background, handles, children, then the
        // duration label on top of the children.
        drawCursorLine(canvas);

        // The background fills the bottom trackHeight band and leaves out the outside touch
        // margin, so it also sits under the handles.
        trackRect.left = getOutsideTouchPadding();
        trackRect.top = getHopeHeight() - trackHeight;
        trackRect.right = getHopeWidth() - getOutsideTouchPadding();
        trackRect.bottom = getHopeHeight();
        canvas.drawRoundRect(this.trackRect, cornerRadius, cornerRadius, paint);
        drawHandles(canvas);
        super.dispatchDraw(canvas);
        drawDurationLabel(canvas);
    }

    private void drawHandles(Canvas canvas) {
        // Each handle is a bar handleStrokeWidth wide and handleInset tall, centred in the band
        // between the touch margin and selectPadding and vertically in the track. With a 16px
        // margin, 32px padding and a 2px stroke, the left bar spans x 23 to 25, because the int
        // divisions truncate.
        leftHandleRect.left = (selectPadding - getOutsideTouchPadding() - handleStrokeWidth) / 2 + getOutsideTouchPadding();
        leftHandleRect.top = getHopeHeight() - trackHeight + (trackHeight - handleInset) / 2;
        leftHandleRect.right = (selectPadding - getOutsideTouchPadding() + handleStrokeWidth) / 2 + getOutsideTouchPadding();
        leftHandleRect.bottom = getHopeHeight() - (trackHeight - handleInset) / 2;
        canvas.drawRoundRect(leftHandleRect, handleStrokeWidth / 2, handleStrokeWidth / 2, handlePaint);

        // Mirror of the left handle, measured from the right edge.
        rightHandleRect.left = getHopeWidth() - (selectPadding - getOutsideTouchPadding() + handleStrokeWidth) / 2 - getOutsideTouchPadding();
        rightHandleRect.top = getHopeHeight() - trackHeight + (trackHeight - handleInset) / 2;
        rightHandleRect.right = getHopeWidth() - (selectPadding - getOutsideTouchPadding() - handleStrokeWidth) / 2 - getOutsideTouchPadding();
        rightHandleRect.bottom = getHopeHeight() - (trackHeight - handleInset) / 2;
        canvas.drawRoundRect(rightHandleRect, handleStrokeWidth / 2, handleStrokeWidth / 2, handlePaint);
    }

    private void drawCursorLine(Canvas canvas) {
        canvas.drawRect(lineX + lineTranslationX, 0, lineX + lineWidth + lineTranslationX, lineHeight, linePaint);
    }

    /**
     * Redraws only on a real change.
     */
    public void setLineTranslationX(float lineTranslationX) {
        if (this.lineTranslationX != lineTranslationX) {
            this.lineTranslationX = lineTranslationX;
            invalidate();
        }
    }

    private Paint labelBackgroundPaint = new Paint();
    private Paint labelPaint = new Paint();
    private float textPadding;
    private float textLineHeight;
    private float textBaseline;
    protected float labelTop = DisplayUtils.dpToPx(getContext(), 10);

    protected void drawDurationLabel(Canvas canvas) {
        // The label is skipped when the content width cannot hold the text plus padding on both
        // sides. Otherwise it is right-aligned to the content's right edge at labelTop.
        String durationTip = TimeFormatter.formatDuration(clipBean.length);
        float labelWidth = labelPaint.measureText(durationTip);
        if (getHopeWidth() - selectPadding * 2 < labelWidth + textPadding * 2) {
            return;
        }
        canvas.drawRect((int) (getHopeWidth() - selectPadding - labelWidth - textPadding * 2), labelTop, getHopeWidth() - selectPadding, labelTop + textLineHeight, labelBackgroundPaint);
        canvas.drawText(durationTip, getHopeWidth() - selectPadding - labelWidth - textPadding, labelTop + textLineHeight - textBaseline, labelPaint);
    }

    /**
     * The same value sets the whole view's alpha, enables handle touches when non-zero and allows
     * key frame focus only at 1 or above.
     */
    public void setSelectAnimF(float selectAnim) {
        this.selectAnim = selectAnim;
        contentView.setSelectAnimF(selectAnim);
        keyFrameView.setSelectAnimF(selectAnim);
        setAlpha(this.selectAnim);
    }

    public int getOutsideTouchPadding() {
        return outsideTouchPadding;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Content and overlay fill the bottom track band between the two paddings.
        contentView.layout(selectPadding, (int) (getHopeHeight() - trackHeight), (int) getHopeWidth() - selectPadding, (int) getHopeHeight());
        keyFrameView.layout(selectPadding, (int) (getHopeHeight() - trackHeight), (int) getHopeWidth() - selectPadding, (int) getHopeHeight());
        float limitMaxRight = getHopeWidth() - selectPadding;
        for (SegmentBean point : keyFrames) {
            SelectionFrameView selectionFrameView = keyFrameViews.get(point);
            if (selectionFrameView != null) {
                // A segment's left edge is its start time in pixels. One starting past the
                // content's right edge is laid out at zero size, and one running past it is cut at
                // the edge: with a limit of 368, a 40px view at 350 ends at 368 instead of 390.
                int left = (int) (point.start / unitWidth) + selectPadding;
                int right = (int) (left + selectionFrameView.getHopeWidth());
                if (left > limitMaxRight) {
                    left = 0;
                    right = 0;
                } else if (right > limitMaxRight && left < limitMaxRight) {
                    right = (int) (limitMaxRight);
                }
                selectionFrameView.layout(left, (int) (getHopeHeight() - trackHeight),
                        right, (int) (getHopeHeight()));
            }
        }
    }

    @Override
    public void setStartPosition(float startPosition, long st) {
        super.setStartPosition(startPosition, st);
        // Children sit selectPadding inside this view, so their start position is offset by it.
        contentView.setStartPosition(selectPadding + startPosition, st);
        keyFrameView.setStartPosition(startPosition + selectPadding, st);
        // While focus is locked, scrolling keeps the focus set by setFocusedKeyFrame.
        if (!focusLocked) {
            updateFocus();
        }
    }

    public void setListener(ClipEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void setParentWidth(int parentWidth) {
        super.setParentWidth(parentWidth);
        contentView.setParentWidth(parentWidth);
        keyFrameView.setParentWidth(parentWidth);
        for (SelectionFrameView frameView : keyFrameViews.values()) {
            frameView.setParentWidth(parentWidth);
        }
    }

    public void release() {

    }

    public void setKeyFrameMode(boolean keyFrameMode) {
        this.keyFrameMode = keyFrameMode;
        // Entering key frame mode turns the overlay's key frames off; leaving the mode does not
        // turn them back on.
        if (keyFrameMode) {
            keyFrameView.setKeyFrameActive(false);
        }
        for (SegmentBean segmentBean : keyFrames) {
            SelectionFrameView selectionFrameView = keyFrameViews.get(segmentBean);
            if (selectionFrameView != null) {
                // Segment views are shown only in key frame mode.
                selectionFrameView.setFrameVisible(keyFrameMode);
            }
        }
        updateFocus();
    }

    private SegmentBean focusedKeyFrame;

    /**
     * Compares the segment found for the current time with focusedKeyFrame using equals and
     * notifies the listener with the old and new values, either of which may be null. On a change
     * it focuses the new view and unfocuses the old one; with no change no view is touched.
     */
    private void updateFocus() {
        SegmentBean newFocus = findFocusedKeyFrame();
        boolean hasChanged = false;
        SelectionFrameView old = null;
        SelectionFrameView cur = null;
        if (newFocus != null) {
            if (!newFocus.equals(focusedKeyFrame)) {
                hasChanged = true;
                if (listener != null) {
                    listener.onFocusChanged(focusedKeyFrame, newFocus);
                }
                if (focusedKeyFrame != null) {
                    old = keyFrameViews.get(focusedKeyFrame);
                }
                focusedKeyFrame = newFocus;
            }
            cur = keyFrameViews.get(focusedKeyFrame);
        } else if (focusedKeyFrame != null) {
            hasChanged = true;
            if (listener != null) {
                listener.onFocusChanged(focusedKeyFrame, newFocus);
            }
            old = keyFrameViews.get(focusedKeyFrame);
            focusedKeyFrame = null;
        }
        if (!hasChanged) {
            return;
        }
        if (cur != null) {
            cur.updateFocus(true);
        }
        if (old != null) {
            old.updateFocus(false);
        }

    }

    private boolean focusLocked;

    private SegmentBean findFocusedKeyFrame() {
        // There is no focus unless the clip is fully selected and in key frame mode. Otherwise the
        // first segment containing the inherited startTime minus the clip's startTime wins.
        if (selectAnim < 1 || !keyFrameMode) {
            return null;
        }
        for (SegmentBean segmentBean : clipBean.segments) {
            if (segmentBean.contains(startTime - clipBean.startTime)) {
                return segmentBean;
            }
        }
        return null;
    }

    /**
     * pos is in content pixels, and multiplying by unitWidth gives a clip time, so pos 50 with
     * unitWidth 10 checks time 500. The first containing segment wins; if none contains it, or
     * there are no segments, the result is null.
     */
    public SegmentBean findKeyFrameAt(float pos) {
        if (clipBean.segments == null || clipBean.segments.isEmpty()) {
            return null;
        }
        for (SegmentBean segmentBean : clipBean.segments) {
            if (segmentBean.contains(pos * unitWidth)) {
                return segmentBean;
            }
        }
        return null;
    }

    public void setKeyFrameEnabled(boolean enabled) {
        keyFrameView.setKeyFrameActive(enabled);
    }


    public void setKeyFrameType(KeyFrameType keyFrameType) {
        keyFrameView.setKeyFrameType(keyFrameType);
    }

    public void resetKeyFrames() {
        keyFrameView.commitSelectedKeyFrame();
    }


    /**
     * Only in key frame mode, re-measures and re-lays out the views already attached for the given
     * segments; segments without a view are skipped.
     */
    private void addKeyFramesIfEditable(List<SegmentBean> keyPoints) {
        if (keyFrameMode) {
            if (keyPoints != null && !keyPoints.isEmpty()) {
                for (SegmentBean selectionFrameView : keyPoints) {
                    refreshKeyFrame(selectionFrameView);
                }
            }
        }
    }

    public void setTimeLinePopListener(KeyFrameListener keyFrameListener) {
        keyFrameView.setTimeLinePopListener(keyFrameListener);
    }

    //-------------------------------　对插入关键点的处理 ----------------------------------------
    public void addKeyFrame(SegmentBean segmentBean) {
        // Appends at the end of keyFrames.
        insertKeyFrame(keyFrames.size(), segmentBean, getTimeline());
    }

    /**
     * Removes the first equal entry from the list, then removes its view from the map and from the
     * hierarchy; a null segment is ignored.
     */
    public void removeKeyFrame(SegmentBean segmentBean) {
        if (segmentBean == null) {
            return;
        }
        keyFrames.remove(segmentBean);
        SelectionFrameView view = keyFrameViews.remove(segmentBean);
        if (view != null) {
            removeView(view);
        }
    }

    /**
     * Removes the frames missing from keyPoints, then appends the new ones.
     */
    public void updateKeyFrames(List<SegmentBean> keyPoints) {
        // Existing views are refreshed first. Both removeAll calls match by equals, and new
        // segments are appended, so keyFrames may not follow keyPoints' order.
        addKeyFramesIfEditable(keyPoints);
        ArrayList<SegmentBean> toRemove = new ArrayList<>(keyFrames);
        toRemove.removeAll(keyPoints);
        for (SegmentBean segmentBean : toRemove) {
            removeKeyFrame(segmentBean);
        }
        ArrayList<SegmentBean> toAdd = new ArrayList<>(keyPoints);
        toAdd.removeAll(keyFrames);
        for (SegmentBean segmentBean : toAdd) {
            addKeyFrame(segmentBean);
        }
    }

    public void setFocusedKeyFrame(SegmentBean segmentBean) {
        // Unlike updateFocus, a change here is judged by the segment's index field rather than by
        // equals. focusedKeyFrame is replaced and its view is re-measured even when nothing
        // changed.
        if (focusedKeyFrame == null || segmentBean.index != focusedKeyFrame.index) {
            if (listener != null) {
                listener.onFocusChanged(focusedKeyFrame, segmentBean);
            }
            SelectionFrameView newv = keyFrameViews.get(segmentBean);
            SelectionFrameView old = null;
            if (focusedKeyFrame != null) {
                old = keyFrameViews.get(focusedKeyFrame);
            }
            if (newv != null) {
                newv.setFocus(true);
            }
            if (old != null) {
                old.updateFocus(false);
            }
        }
        focusedKeyFrame = segmentBean;
        refreshKeyFrame(segmentBean);
    }

    private void refreshKeyFrame(SegmentBean segmentBean) {
        SelectionFrameView selectionFrameView = keyFrameViews.get(segmentBean);
        if (selectionFrameView == null) {
            return;
        }
        selectionFrameView.updateHopeSize();
        selectionFrameView.requestLayout();
    }

    /**
     * X of the last press outside the handles, in this view's coordinates.
     */
    public int getKeyFrameLongClickStartPos() {
        return longPressX;
    }

    /**
     * Controls only whether setStartPosition recomputes focus; setKeyFrameMode still recomputes
     * it.
     */
    public void setFocusLocked(boolean locked) {
        this.focusLocked = locked;
    }
}
