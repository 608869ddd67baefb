/*
 * Draws one track clip on the timeline as a small label icon with a coloured underline, and
 * expands it into a ClipTrackView with key-frame editing while a select animation runs. The
 * animation value passed to setSelectAnimF sets the selected icon's alpha and hides the underline.
 * It also decides in onLayout whether the ClipTrackView and the key-frame drag cursor get real
 * bounds or zero bounds. Scroll updates through setStartPosition pin the icons to the left edge,
 * and the same-start and leaning indexes lift them in steps. Events from the ClipTrackView, and
 * taps and long presses on the selected icon, go to the one ClipEventListener set through
 * setListener.
 */
package com.dordeno.mobile.supertimeline.plug.clip2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;

import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.plug.BasePlugViewGroup;
import com.dordeno.mobile.supertimeline.plug.SelectAnimTarget;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.view.ViewProvider;

import java.util.List;

public class LabelPlugGroup extends BasePlugViewGroup implements SelectAnimTarget {
    private int paddingTop;
    private int labelWidth;
    private int labelHeight;
    private ImageView labelIcon;
    private ImageView selectedIcon;
    private int lineHeight;
    private int lineY;
    /**
     * True while the last value given to setSelectAnimF was above zero; it gates the long-press
     * timer and triggers a relayout when it flips.
     */
    private boolean selectAnimActive;
    private Paint linePaint;
    /**
     * Fixed height in pixels that calcHopeHeight returns whether or not the clip is selected.
     */
    private float collapsedHeight;
    private int leftOffsetCorrection;
    /**
     * Set by setStartPosition when the icons are being pinned inside the clip's span;
     * updateYOffset uses it to choose which index lifts the icons.
     */
    private boolean leftInside;
    private ClipTrackView clipView;
    private int clipTopOffset;
    /**
     * Cursor that follows a dragged key frame; it is made visible only between onKeyFrameDragStart
     * and onDragEnd.
     */
    private PositionKeyFrameView keyFrameCursor;
    private int indexYStep;
    private int keyFrameY;
    /**
     * Latest select animation value; onLayout gives the clip view real bounds only when this is
     * non-zero.
     */
    private float animatedValue;

    public interface ClipEventListener {
        void onLeftHandleTouch(MotionEvent event, TrackBean popBean);

        void onClipTouchUp(TrackBean popBean, MotionEvent event);

        void onKeyFrameChanged(SegmentBean selectedKeyFrame, SegmentBean newKeyFrame);

        /**
         * 当用户移动关键帧后执行
         *
         * @param clipBean 片段
         * @param oldTime  旧的位置时间
         * @param newTime  新的位置时间
         * @return 如果返回false，关键帧执行回退到原来位置
         */
        boolean onKeyFrameMoved(TrackBean clipBean, long oldTime, long newTime, KeyFrameType keyFrameType);

        void onDragStateChanged(boolean dragging);

        void onRightHandleTouch(MotionEvent event, TrackBean clipBean);

        //callback multi-keyFrames
        void onKeyFramesSelected(TrackBean popBean, List<KeyFrameBean> keyFrameBeans);

        void onKeyFrameSelected(TrackBean popBean, SegmentBean segmentBean);

        void onLongPress(TrackBean clipBean);
    }

    /**
     * In Select state dispatchDraw skips the underline; UnSelect, the initial state, draws it.
     */
    public enum SelectState {
        Select,
        UnSelect
    }

    private SelectState state;

    private TrackBean clipBean;
    private ClipEventListener clipListener;
    /**
     * Vertical step counts used by updateYOffset; each step lifts the icons by indexYStep pixels.
     */
    private int sameStartIndex;
    private int leaningIndex;

    /**
     * Every size is converted from dp once here. init must run last because it reads clipBean and
     * linePaint and builds the child views.
     */
    public LabelPlugGroup(Context context, TrackBean popBean, ViewProvider viewProvider) {
        super(context, viewProvider);
        this.clipBean = popBean;
        paddingTop = (int) DisplayUtils.dpToPx(getContext(), 26);
        labelWidth = (int) DisplayUtils.dpToPx(getContext(), 32);
        labelHeight = (int) DisplayUtils.dpToPx(getContext(), 44);
        lineHeight = (int) DisplayUtils.dpToPx(getContext(), 2);
        clipTopOffset = (int) DisplayUtils.dpToPx(getContext(), 72);
        lineY = (int) DisplayUtils.dpToPx(getContext(), 70);
        leftOffsetCorrection = (int) DisplayUtils.dpToPx(getContext(), 9);
        indexYStep = (int) DisplayUtils.dpToPx(getContext(), 4);
        keyFrameY = (int) DisplayUtils.dpToPx(getContext(), 54);
        state = SelectState.UnSelect;

        linePaint = new Paint();
        collapsedHeight = DisplayUtils.dpToPx(getContext(), 116);
        leftInside = false;
        init();
    }

    private void init() {
        // True only for a VideoBean, GifBean or PicBean whose loop flag is set; it switches both
        // the underline colour and the icon for those three types.
        boolean selectIcon = false;
        if (clipBean instanceof VideoBean) {
            if (((VideoBean) clipBean).loop) {
                selectIcon = true;
            }
        } else if (clipBean instanceof GifBean) {
            if (((GifBean) clipBean).loop) {
                selectIcon = true;
            }
        } else if (clipBean instanceof PicBean) {
            if (((PicBean) clipBean).loop) {
                selectIcon = true;
            }
        }
        // No default branch: a type not listed keeps the Paint's default colour and gets no icon
        // bitmap below.
        switch (clipBean.type) {
            case Video:
            case Gif:
            case Pic:
                linePaint.setColor(selectIcon ? 0xfffe3e6c : 0xff0095ff);
                break;
            case Subtitle:
                linePaint.setColor(0xff2ebd72);
                break;
            case Giltch:
                linePaint.setColor(0xffffb41f);
                break;
            case SoundEffect:
                linePaint.setColor(0xffe33962);
                break;
        }
        linePaint.setAntiAlias(true);
        labelIcon = new ImageView(getContext());
        addView(labelIcon);
        switch (clipBean.type) {
            case Video:
            case Gif:
            case Pic:
                labelIcon.setImageBitmap(getTimeline().getBitmapCache().getBitmap(selectIcon ? R.drawable.super_timeline_label_sticker_n : R.drawable.super_timeline_label_collage_n));
                break;
            case Subtitle:
                labelIcon.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_text_n));
                break;
            case Giltch:
                labelIcon.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_giltch));
                break;
            case SoundEffect:
                labelIcon.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_sound));
                break;
        }

        selectedIcon = new ImageView(getContext());
        // The selected icon has its own touch handling, so taps on it reach the listener as
        // onClipTouchUp, and a held press reaches it as onLongPress.
        selectedIcon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_UP:
                        handler.removeCallbacks(longPressRunnable);
                        // getX of an ImageView includes its translation, so this moves the event
                        // from icon coordinates into this group's coordinates before it is handed
                        // on. The event object itself is changed.
                        event.offsetLocation(selectedIcon.getX(), selectedIcon.getY());
                        clipListener.onClipTouchUp(clipBean, event);
                        break;
                    case MotionEvent.ACTION_DOWN:
                        // A long press is only armed while the select animation is active. UP and
                        // CANCEL remove it again, so a short tap never fires onLongPress.
                        if (selectAnimActive) {
                            handler.postDelayed(longPressRunnable, ViewConfiguration.getLongPressTimeout());
                        }
                        break;
                    case MotionEvent.ACTION_MOVE:
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        handler.removeCallbacks(longPressRunnable);
                        break;
                    default:
                        break;
                }
                // Consuming every event, including DOWN, keeps the icon receiving the MOVE, UP and
                // CANCEL that follow.
                return true;
            }
        });
        addView(selectedIcon);
        selectedIcon.setImageBitmap(getTimeline().getBitmapCache().getBitmap(R.drawable.super_timeline_label_collage_slc));
        selectedIcon.setAlpha(0f);
        // Added before initClipView, so the clip view, added last, draws above both icons and this
        // cursor.
        keyFrameCursor = new PositionKeyFrameView(getContext(), getTimeline(), 0);
        addView(keyFrameCursor);
        initClipView();
    }

    private void initClipView() {
        clipView = new ClipTrackView(getContext(), clipBean, getTimeline());
        // Starts fully transparent; visibility comes later through setSelectAnimF and the bounds
        // set in onLayout.
        clipView.setAlpha(0);
        clipView.setUnit(unitWidth, unitTime);
        clipView.setListener(new ClipTrackView.ClipEventListener() {
            @Override
            public void onLongPress(TrackBean clipBean) {
                if (clipListener != null) {
                    clipListener.onLongPress(clipBean);
                }
            }

            @Override
            public void onKeyFrameDragStart(long time, TrackBean clipBean) {
                // The drag's start time is stored on the key-frame view; onDragEnd reads it back
                // as the old position.
                clipView.keyFrameView.setLongClickPoint(time);
                keyFrameCursor.updateIcon(true, clipView.keyFrameView.getKeyFrameType());
                keyFrameCursor.setVisibility(VISIBLE);
                if (clipListener != null) {
                    clipListener.onDragStateChanged(true);
                }
            }

            @Override
            public void onDragMove(float x, TrackBean clipBean) {
                // The cursor position is clamped to the clip's pixel span. With length 3000 and
                // unitWidth 10, maxPos is 300: x of -5 gives 0, x of 350 gives 300, x of 120 stays
                // 120. The getLeftPos checks skip setting a value that is already in place.
                float maxPos = clipBean.length / unitWidth;
                if (x < 0.0f) {
                    if (keyFrameCursor.getLeftPos() != 0.0f) {
                        keyFrameCursor.setLeftPos(0.0f);
                    }
                } else if (x > maxPos) {
                    if (keyFrameCursor.getLeftPos() != maxPos) {
                        keyFrameCursor.setLeftPos(maxPos);
                    }
                } else {
                    keyFrameCursor.setLeftPos(x);
                }
            }

            @Override
            public void onDragEnd(int pos, TrackBean clipBean) {
                keyFrameCursor.updateIcon(false, clipView.keyFrameView.getKeyFrameType());
                keyFrameCursor.setVisibility(GONE);
                // The old time is read before the stored point is reset to -1, so the reset marks
                // that no drag is in progress.
                long oldPos = clipView.keyFrameView.getLongClickPoint();
                clipView.keyFrameView.setLongClickPoint(-1);
                if (clipListener != null) {
                    clipListener.onDragStateChanged(false);
                    // The cursor position is turned back into time: a left position of 120 with
                    // unitWidth 10 reports 1200. If the listener returns false, the key-frame view
                    // is redrawn so it shows its key frames at their stored times again. With no
                    // listener set, the move is not reported at all.
                    if (!clipListener.onKeyFrameMoved(clipBean, oldPos, (long) (keyFrameCursor.getLeftPos() * unitWidth), clipView.keyFrameView.getKeyFrameType())) {
                        clipView.keyFrameView.invalidate();
                    }
                }
            }

            @Override
            public void onLeftHandleTouch(MotionEvent event, TrackBean clipBean) {
                if (null != clipListener) {
                    clipListener.onLeftHandleTouch(event, clipBean);
                }
            }

            @Override
            public void onRightHandleTouch(MotionEvent event, TrackBean clipBean) {
                if (null != clipListener) {
                    clipListener.onRightHandleTouch(event, clipBean);
                }
            }

            @Override
            public void onKeyFramesClick(TrackBean clipBean, List<KeyFrameBean> keyFrameBeans) {
                if (clipListener != null) {
                    clipListener.onKeyFramesSelected(clipBean, keyFrameBeans);
                }
            }

            @Override
            public void onFocusChanged(SegmentBean oldBean, SegmentBean newBean) {
                if (clipListener != null) {
                    clipListener.onKeyFrameChanged(oldBean, newBean);
                }
            }

            @Override
            public void onKeyFrameSelected(TrackBean clipBean, SegmentBean segmentBean) {
                if (clipListener != null) {
                    clipListener.onKeyFrameSelected(clipBean, segmentBean);
                }
            }
        });
        addView(clipView);
    }

    /**
     * The old view is released and removed only while it is still attached. The new one gets the
     * current unit and the listener here; start position, parent width and key-frame settings
     * passed in earlier through the setters are not copied to it.
     */
    public void rebuildClipView() {
        if (clipView != null && clipView.getParent() != null) {
            clipView.release();
            removeView(clipView);
        }
        initClipView();
    }

    @Override
    public void setUnit(float unit, long unitTime) {
        super.setUnit(unit, unitTime);
        // The clip view keeps its own unit, so every scale change must reach it as well as this
        // group.
        clipView.setUnit(unit, unitTime);
        invalidate();
    }

    @Override
    protected float calcHopeWidth() {
        // Pixel length of the clip plus the select padding on both sides, never narrower than the
        // label. With a pixel length of 10 and padding 6 the sum is 22, so the label width of 32
        // dp is used instead.
        float width = clipBean.length / unitWidth + clipView.getSelectPadding() * 2;
        return width < labelWidth ? labelWidth : width;
    }

    @Override
    protected float calcHopeHeight() {
        return collapsedHeight;
    }

    @Override
    public void updateHopeSize() {
        super.updateHopeSize();
        clipView.updateHopeSize();
        invalidate();
    }

    public void refreshLine() {
        clipView.invalidate();
        clipView.invalidateChildren();
    }

    public void resetClipState() {
        clipView.resetKeyFrames();
    }

    public void selectKeyFrame(SegmentBean segmentBean) {
        clipView.setFocusedKeyFrame(segmentBean);
    }

    public void setKeyFrameActive(boolean active) {
        clipView.setKeyFrameEnabled(active);
    }

    public void setKeyFrameType(KeyFrameType keyFrameType) {
        clipView.setKeyFrameType(keyFrameType);
    }

    public void setKeyFrameMode(boolean keyFrameMode) {
        clipView.setKeyFrameMode(keyFrameMode);
    }

    public void setFocusLocked(boolean locked) {
        clipView.setFocusLocked(locked);
    }

    public void addKeyFrame(SegmentBean keyFrame) {
        clipView.addKeyFrame(keyFrame);
    }

    public void removeKeyFrame(SegmentBean segmentBean) {
        clipView.removeKeyFrame(segmentBean);
    }

    public void setKeyFrames(List<SegmentBean> keyFrames) {
        clipView.updateKeyFrames(keyFrames);
    }

    public void setTimeLinePopListener(KeyFrameListener timeLinePopListener) {
        clipView.setTimeLinePopListener(timeLinePopListener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The clip view is measured with the parent's specs, but this group then overrides its own
        // size with the hope size.
        clipView.measure(widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension((int) hopeWidth, (int) hopeHeight);
    }

    public int getXOffset() {
        // The clip content begins selectPadding pixels inside the group (see calcHopeWidth and
        // dispatchDraw), and this returns that amount negated.
        return -clipView.getSelectPadding();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        switch (state) {
            case Select:
                break;
            case UnSelect:
                int startX = clipView.getSelectPadding();
                // Drawn after the children, so the underline sits on top of them. It spans only
                // the clip's own length: with a pixel length of 300 and padding 12 the width is
                // 324, and the line runs from 12 to 312.
                canvas.drawRect(startX, lineY, getHopeWidth() - clipView.getSelectPadding(), lineY + lineHeight, linePaint);
                break;
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        labelIcon.layout(clipView.getOutsideTouchPadding(), paddingTop, clipView.getOutsideTouchPadding() + labelWidth, paddingTop + labelHeight);
        selectedIcon.layout(clipView.getOutsideTouchPadding(), paddingTop, labelWidth + clipView.getOutsideTouchPadding(), paddingTop + labelHeight);
        // When the animation is at zero, the clip view and cursor get zero-size bounds, so they
        // take no space and draw nothing.
        if (animatedValue != 0) {
            clipView.layout(0, clipTopOffset, (int) getHopeWidth(), (int) getHopeHeight());
            // The cursor sits 5 dp above keyFrameY, and its height equals its drawable width.
            keyFrameCursor.layout(clipView.getOutsideTouchPadding(), (int) (keyFrameY - DisplayUtils.dpToPx(getContext(), 5)), (int) getHopeWidth(), (int) (keyFrameY + keyFrameCursor.getDrawableWidth() - DisplayUtils.dpToPx(getContext(), 5)));
        } else {
            clipView.layout(0, 0, 0, 0);
            keyFrameCursor.layout(0, 0, 0, 0);
        }

    }

    public void setPopBean(TrackBean bean) {
        this.clipBean = bean;
    }

    public TrackBean getPopBean() {
        return clipBean;
    }

    /**
     * Only redraws; the icon alpha and layout follow setSelectAnimF, not this state.
     */
    public void setState(SelectState state) {
        this.state = state;
        invalidate();
    }

    public boolean isLeftInside() {
        return leftInside;
    }

    public void setLeaningYOffsetIndex(int leaningYOffsetIndex) {
        this.leaningIndex = leaningYOffsetIndex;
        updateYOffset();
    }

    public void setSameStartYOffsetIndex(int sameStartYOffsetIndex) {
        this.sameStartIndex = sameStartYOffsetIndex;
        updateYOffset();
    }

    /**
     * The offset is recomputed only when one of the index setters runs, using leftInside as it
     * stood at that moment. Index 2 with a 4 dp step lifts both icons by 8 dp.
     */
    private void updateYOffset() {
        if (leftInside) {
            labelIcon.setTranslationY(-indexYStep * leaningIndex);
            selectedIcon.setTranslationY(-indexYStep * leaningIndex);
        } else {
            labelIcon.setTranslationY(-indexYStep * sameStartIndex);
            selectedIcon.setTranslationY(-indexYStep * sameStartIndex);
        }
    }

    @Override
    public void setStartPosition(float position, long startTime) {
        super.setStartPosition(position, startTime);
        clipView.setStartPosition(position, startTime);
        // keep the label icons pinned to the left edge while the clip start is scrolled out of view
        float newPos = position + clipView.getOutsideTouchPadding() - leftOffsetCorrection;
        if (newPos <= 0.0f) {
            if (newPos >= -1 * clipBean.length / unitWidth) {
                leftInside = true;
            } else {
                leftInside = false;
                newPos = (int) (-1 * clipBean.length / unitWidth);
            }
            labelIcon.setTranslationX(-1 * newPos);
            selectedIcon.setTranslationX(-1 * newPos);
            clipView.setLineTranslationX(-1 * newPos);
        } else {
            leftInside = false;
            labelIcon.setTranslationX(0);
            selectedIcon.setTranslationX(0);
            clipView.setLineTranslationX(0);
        }
    }

    @Override
    public void setParentWidth(int getParentWidth) {
        super.setParentWidth(getParentWidth);
        clipView.setParentWidth(getParentWidth);
    }

    @Override
    public void setSelectAnimF(float animF) {
        // requestLayout only when the value crosses between zero and non-zero, because that is the
        // only change onLayout reacts to. The layout pass runs later and reads the animatedValue
        // stored below.
        boolean isActive = animF > 0;
        if (isActive != selectAnimActive) {
            selectAnimActive = isActive;
            requestLayout();
        }
        this.animatedValue = animF;
        clipView.setSelectAnimF(animF);
        selectedIcon.setAlpha(animF);
        // The underline's alpha is 255 only when animF is zero or below, and 0 during any part of
        // the animation.
        linePaint.setAlpha((animF > 0 ? 0 : 1) * 255);
        invalidate();
    }

    public boolean isTouchOnSelectIcon(MotionEvent event, int borderOffset) {
        // The icon's bounds ignore its translation. The pinned translationX and the lifted
        // translationY are therefore removed from x and y before the bounds test, and
        // borderOffset shifts x into this group's frame.
        float x = event.getX() - getLeft() + borderOffset - selectedIcon.getTranslationX();
        float y = event.getY() - getTop() - selectedIcon.getTranslationY();
        return x > selectedIcon.getLeft() && x < selectedIcon.getRight() && y > selectedIcon.getTop() && y < selectedIcon.getBottom();
    }

    public void release() {
        if (clipView != null) {
            clipView.release();
        }
    }

    public void setListener(ClipEventListener duListener) {
        this.clipListener = duListener;
    }

    /**
     * Created with the no-argument constructor, so it posts to the Looper of the thread that
     * builds this view.
     */
    private Handler handler = new Handler();

    /**
     * Posted on DOWN on the selected icon while the select animation is active, and removed on UP
     * or CANCEL, so it runs only if the press outlasts the system long-press timeout.
     */
    private Runnable longPressRunnable = new Runnable() {
        @Override
        public void run() {
            if (clipListener != null) {
                clipListener.onLongPress(clipBean);
            }
        }
    };

    public float getAnimatedValue() {
        return animatedValue;
    }
}
