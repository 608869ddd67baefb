package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.TrimInfo;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.clip.ClipBorderView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipPreSettingView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.plug.clip2.PositionKeyFrameView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.HashMap;
import java.util.LinkedList;

public class BaseSuperTimeLine extends MyScrollView {
    protected LayoutMode layoutMode = LayoutMode.Normal;

    protected ViewProvider clipRenderer;

    private TimeScale layoutConfig;

    protected ClipEventListener clipListener;

    //每像素对应的时间
    protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52.0F);
    protected long clipMaxTime;
    /**
     * 排序布局的过渡进度，为0时按时间线布局
     */
    protected float scrollOffset = 0f;

    private SnapHelper dragHelper;

    protected TrackItem selectedItem;

    protected long downX, lastX;

    private float touchOffsetX;

    class ClipDragState {
        int clipTopMargin = (int) DisplayUtils.dpToPx(getContext(), 74);
        int largeSpacing = (int) DisplayUtils.dpToPx(getContext(), 118);
        int crossTopNormal = (int) DisplayUtils.dpToPx(getContext(), 84);
        int crossTopPop = (int) DisplayUtils.dpToPx(getContext(), 128);
        int crossWidth = (int) DisplayUtils.dpToPx(getContext(), 26);
        int crossHeight = (int) DisplayUtils.dpToPx(getContext(), 32);
        int paddingTotal = ((int) DisplayUtils.dpToPx(getContext(), 19)) * 2;
        LinkedList<ClipBean> clips = new LinkedList<>();
        HashMap<ClipBean, ClipTimelineView> clipViews = new HashMap<>();
        HashMap<ClipBean, CrossView> crossViews = new HashMap<>();
        HashMap<ClipBean, PositionKeyFrameView> drawableViews = new HashMap<>();
        //尾视图
        TrimInfo endClip = new TrimInfo();
        ClipBorderView headView;

        ClipPreSettingView preSettingView;

        LinkedList<ClipBean> clipQueue;

        /**
         * Reads layoutConfig, clipRenderer and timePerPixel from the outer view, so layoutConfig
         * must be set before this state is created. Both child views are added to the outer view
         * here.
         */
        ClipDragState() {
            moveInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Both move animators write the same moveProgress, one from 0 to 1 and the
                    // other from 1 to 0. Starting one while the other runs makes them fight over
                    // the value.
                    moveProgress = (float) animation.getAnimatedValue();
                    updateSortingViews();
                }
            });
            moveInAnimator.setDuration(200);
            moveOutAnimator = ValueAnimator.ofFloat(1f, 0f);
            moveOutAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    moveProgress = (float) animation.getAnimatedValue();
                    updateSortingViews();
                }
            });
            moveOutAnimator.setDuration(200);
            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    fadeProgress = (float) animation.getAnimatedValue();
                    updateReorderOffsets();
                }
            });
            fadeAnimator.setDuration(100);

            clipQueue = new LinkedList<>();
            headView = new ClipBorderView(getContext(), endClip, clipRenderer);
            headView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            addView(headView);
            preSettingView = new ClipPreSettingView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(preSettingView, layoutParams);
            preSettingView.setOnClickListener(this::onPreSettingClick);
        }

        /**
         * Forwards the click as the start of a drag and does nothing when no listener is set.
         */
        final void onPreSettingClick(View view) {
            if (clipListener != null) {
                clipListener.onDragStart();
            }
        }

        /**
         * Only views of clips in the list are measured, and crosses only for clips with a default
         * transition.
         */
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.measure(widthMeasureSpec, heightMeasureSpec);
                }
                if (clip.defaultTransition != null) {
                    CrossView crossView = crossViews.get(clip);
                    if (crossView != null) {
                        crossView.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
            headView.measure(widthMeasureSpec, heightMeasureSpec);
            // This uses measureChildWithMargins, so the margins of the FrameLayout.LayoutParams
            // given in the constructor are counted.
            measureChildWithMargins(preSettingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }

        public void onLayout(boolean changed, int l, int t, int r, int b) {

            // Any non-zero progress uses the sorting layout; exactly 0 uses the timeline layout.
            if (scrollOffset != 0f) {
                //在时间线位置与排序位置之间插值
                int count = 0;
                for (int i = 0; i < clips.size(); i++) {
                    ClipBean clip = clips.get(i);
                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                    if (clipTimelineView != null) {
                        // Time 0 maps to the horizontal centre of the view, so a clip's left edge
                        // is its start time in pixels plus half the width. With timePerPixel at
                        // 1500 per 52dp, which is about 9.6 at density 3, a clip starting at 3000
                        // lands about 312px right of centre.
                        int startLeft = (int) (clip.startTime / timePerPixel) + clipTimelineView.getXOffset() + getWidth() / 2;
                        int startRight = (int) (startLeft + clipTimelineView.getHopeWidth());
                        // The sorted position depends only on the index, so every clip takes one
                        // thumbnail-sized slot whatever its duration.
                        int sortLeft = (int) (clipTimelineView.getThumbnailSize() * i + clipTimelineView.getXOffset() + getWidth() / 2);
                        int sortRight = (int) (sortLeft + clipTimelineView.getSortWidth());
                        // Interpolates between the timeline slot and the sorted slot. At
                        // scrollOffset 0 the clip sits at startLeft, and at 1 it sits at sortLeft.
                        // For example, startLeft 300, sortLeft 100 and scrollOffset 0.5 give 300 +
                        // 0.5 * (100 - 300) = 200.
                        int finalLeft = (int) (startLeft + scrollOffset * (-startLeft + sortLeft));
                        int finalTop = (int) (clipTopMargin + clipTimelineView.getYOffset());
                        int finalRight = (int) (startRight + scrollOffset * (-startRight + sortRight));
                        int finalBottom = (int) (finalTop + clipTimelineView.getHopeHeight());
                        clipTimelineView.layout(finalLeft, finalTop, finalRight, finalBottom);

                        if (clip.defaultTransition != null) {
                            CrossView crossView = crossViews.get(clip);
                            if (crossView != null) {
                                // Laying out at zero size hides the cross while sorting without
                                // removing it from the hierarchy.
                                crossView.layout(0, 0, 0, 0);
                            }
                        }
                        PositionKeyFrameView drawableView = drawableViews.get(clip);
                        if (drawableView != null) {
                            drawableView.layout(0, 0, 0, 0);
                        }
                        // Only the first clip that has a view anchors the pre-setting view at its
                        // left. getX reflects the layout done just above.
                        if (count == 0) {
                            //前设置控件
                            preSettingView.layout((int) (clipTimelineView.getX() - preSettingView.getMeasuredWidth()),
                                    finalTop,
                                    (int) (clipTimelineView.getX()),
                                    finalBottom);
                        }
                        count++;
                    }
                }
                // The end view is collapsed while sorting. With an empty list the pre-setting view
                // below is then placed beside it with top and bottom 0, which gives it zero
                // height.
                headView.layout(0, 0, 0, 0);
                if (clips.isEmpty()) {
                    preSettingView.layout(
                            (int) (headView.getX() - preSettingView.getMeasuredWidth() - paddingTotal),
                            0,
                            (int) headView.getX() - paddingTotal,
                            0
                    );
                }
            } else {
                //正常布局
                switch (layoutMode) {
                    case Normal:
                    case Music: {
                        // endClip starts at clipMaxTime, so the end view sits right after the last
                        // clip.
                        headView.layout(
                                (int) (endClip.startTime / timePerPixel) + headView.getXOffset() + getWidth() / 2,
                                clipTopMargin, (int) (headView.getHopeWidth() + (endClip.startTime / timePerPixel + headView.getXOffset() + getWidth() / 2)),
                                (int) (clipTopMargin + headView.getHopeHeight())
                        );
                        int count = 0;
                        for (int i = 0; i < clips.size(); i++) {
                            ClipBean clip = clips.get(i);
                            ClipTimelineView clipTimelineView = clipViews.get(clip);
                            if (clipTimelineView != null) {
                                int startLeft = (int) (clip.startTime / timePerPixel) + clipTimelineView.getXOffset() + getWidth() / 2;
                                int startRight = (int) (startLeft + clipTimelineView.getHopeWidth());
                                int startTop = (int) (clipTopMargin + clipTimelineView.getYOffset());
                                int startBottom = (int) (startTop + clipTimelineView.getHopeHeight());
                                clipTimelineView.layout(startLeft,
                                        startTop,
                                        startRight,
                                        startBottom);
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
                                    // The drawable row spans the clip inset by 38dp on each side,
                                    // widened by half a drawable so drawables centre on the inset
                                    // points. It sits 5dp above the clip and is one drawable width
                                    // tall.
                                    drawableView.layout(
                                            (int) (startLeft + DisplayUtils.dpToPx(getContext(), 38) - drawableView.getDrawableWidth() / 2),
                                            (int) (startTop - drawableView.getDrawableWidth() - DisplayUtils.dpToPx(getContext(), 5)),
                                            (int) (startRight - DisplayUtils.dpToPx(getContext(), 38) + drawableView.getDrawableWidth() / 2),
                                            (int) (startTop - DisplayUtils.dpToPx(getContext(), 5))
                                    );
                                }

                                if (clip.defaultTransition != null) {
                                    CrossView crossView = crossViews.get(clip);
                                    if (crossView != null) {
                                        // The last clip has no following clip, so its cross is
                                        // collapsed. This relies on index having been refreshed by
                                        // refreshClipPositions2.
                                        if (clip.index != clips.size() - 1) {
                                            // The cross is centred on the clip's right edge plus
                                            // both X offsets and follows the clip's vertical
                                            // offset.
                                            crossView.layout(
                                                    (int) (clipTimelineView.getRight() + clipTimelineView.getXOffset() + clipTimelineView.getCrossXOffset() - crossWidth / 2),
                                                    (int) (crossTopNormal + clipTimelineView.getYOffset()),
                                                    (int) (clipTimelineView.getRight() + clipTimelineView.getXOffset() + clipTimelineView.getCrossXOffset() + crossWidth / 2),
                                                    (int) (crossTopNormal + crossHeight + clipTimelineView.getYOffset())
                                            );
                                        } else {
                                            crossView.layout(0, 0, 0, 0);
                                        }
                                    }
                                }
                                if (count == 0) {
                                    //前设置控件
                                    preSettingView.layout((int) (clipTimelineView.getX() - preSettingView.getMeasuredWidth()),
                                            startTop,
                                            (int) (clipTimelineView.getX()),
                                            startBottom);
                                }
                                count++;
                            }
                        }
                        if (clips.isEmpty()) {
                            preSettingView.layout(
                                    (int) (headView.getX() - preSettingView.getMeasuredWidth() - paddingTotal),
                                    clipTopMargin,
                                    (int) headView.getX() - paddingTotal,
                                    (int) (clipTopMargin + headView.getHopeHeight())
                            );
                        }
                        break;
                    }
                    case Pop: {
                        headView.layout(
                                (int) (endClip.startTime / timePerPixel) + headView.getXOffset() + getWidth() / 2,
                                largeSpacing,
                                (int) (headView.getHopeWidth() + (endClip.startTime / timePerPixel + headView.getXOffset() + getWidth() / 2)),
                                (int) (largeSpacing + headView.getHopeHeight())
                        );
                        int count = 0;
                        for (int i = 0; i < clips.size(); i++) {
                            ClipBean clip = clips.get(i);
                            ClipTimelineView clipTimelineView = clipViews.get(clip);
                            if (clipTimelineView != null) {
                                int startLeft = (int) (clip.startTime / timePerPixel) + clipTimelineView.getXOffset() + getWidth() / 2;
                                int startRight = (int) (startLeft + clipTimelineView.getHopeWidth());
                                // In Pop mode clips ignore their Y offset and all share the
                                // largeSpacing top.
                                int startTop = (int) (largeSpacing);
                                int startBottom = (int) (startTop + clipTimelineView.getHopeHeight());
                                clipTimelineView.layout(startLeft,
                                        startTop,
                                        startRight,
                                        startBottom);

                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
                                    // Here the drawable row is still placed from clipTopMargin and
                                    // the Y offset, not from the clip's Pop top.
                                    drawableView.layout(
                                            (int) (startLeft + DisplayUtils.dpToPx(getContext(), 38) - drawableView.getDrawableWidth() / 2),
                                            (int) (clipTopMargin + clipTimelineView.getYOffset() - drawableView.getDrawableWidth()),
                                            (int) (startRight - DisplayUtils.dpToPx(getContext(), 38) + drawableView.getDrawableWidth() / 2),
                                            (int) (clipTopMargin + clipTimelineView.getYOffset())
                                    );
                                }

                                if (clip.defaultTransition != null && clip.index != clips.size() - 1) {
                                    CrossView crossView = crossViews.get(clip);
                                    if (crossView != null) {
                                        crossView.layout(
                                                (int) (clipTimelineView.getRight() + clipTimelineView.getXOffset() + clipTimelineView.getCrossXOffset() - crossWidth / 2),
                                                (int) (crossTopPop),
                                                (int) (clipTimelineView.getRight() + clipTimelineView.getXOffset() + clipTimelineView.getCrossXOffset() + crossWidth / 2),
                                                (int) (crossTopPop + crossHeight)
                                        );
                                    }
                                }
                                if (count == 0) {
                                    //前设置控件
                                    preSettingView.layout((int) (clipTimelineView.getX() - preSettingView.getMeasuredWidth()),
                                            largeSpacing,
                                            (int) (clipTimelineView.getX()),
                                            startBottom);
                                }
                                count++;
                            }
                        }
                        if (clips.isEmpty()) {
                            preSettingView.layout(
                                    (int) (headView.getX() - preSettingView.getMeasuredWidth() - paddingTotal),
                                    largeSpacing,
                                    (int) headView.getX() - paddingTotal,
                                    (int) (largeSpacing + headView.getHopeHeight())
                            );
                        }
                        break;
                    }
                }
            }
        }

        /**
         * Clip views and the end view are given the new width.
         */
        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.setParentWidth(getWidth());
                }
            }
            headView.setParentWidth(getWidth());
        }

        /**
         * Rebuilds index and startTime from list order. Each transition's overlap pulls the next
         * clip earlier. Lengths 5000 and 3000 with a 500 overlap on the first clip give starts 0
         * and 4500 and a max time of 7500. Other code reads clip.index, so call this after any
         * change to the list.
         */
        public void refreshClipPositions2() {
            long currentTime = 0;
            for (int i = 0; i < clips.size(); i++) {
                ClipBean clip = clips.get(i);
                clip.index = i;
                clip.startTime = currentTime;
                currentTime += clip.length;
                if (clip.defaultTransition != null) {
                    currentTime -= clip.defaultTransition.overlap;
                }
            }
            // setClipMaxTime must come first, because updateEndClipBounds reads clipMaxTime to
            // place the end clip.
            setClipMaxTime(currentTime);
            updateEndClipBounds();
            requestLayout();
        }

        /**
         * 连接前后片段，进行片段转场匹配
         */
        public void linkPreviousClips() {
            // A transition belongs to the clip that follows it. Each clip takes the previous
            // clip's defaultTransition, and the first clip never has one.
            for (int i = 0; i < clips.size(); i++) {
                ClipBean currentClip = clips.get(i);
                if (i == 0) {
                    currentClip.transition = null;
                } else {
                    currentClip.transition = clips.get(i - 1).defaultTransition;
                }
            }
        }

        /**
         * Removing and re-adding a child moves it to the end of the drawing order. Clips go first,
         * then crosses so they draw over clips, then the selected clip so it draws over
         * everything. Changing this order changes the stacking.
         */
        public void bringClipsToFront() {
            for (ClipBean currentClip : clips) {
                ClipTimelineView view = clipViews.get(currentClip);
                if (view != null) {
                    removeView(view);
                    addView(view);
                    view.updateHopeSize();
                    view.invalidate();
                }
            }
            for (ClipBean currentClip : clips) {
                CrossView crossView = crossViews.get(currentClip);
                if (crossView != null) {
                    removeView(crossView);
                    addView(crossView);
                }
            }
            if (selectedItem instanceof ClipBean) {
                ClipTimelineView clipTimelineView = clipViews.get((ClipBean) selectedItem);
                if (clipTimelineView != null) {
                    removeView(clipTimelineView);
                    addView(clipTimelineView);
                }
            }
        }

        /**
         * With either touch position past clipMaxTime, the end clip stretches to the larger one.
         * Otherwise it has zero length at clipMaxTime.
         */
        public void updateEndClipBounds() {
            if (downX > clipMaxTime || lastX > clipMaxTime) {
                long mix = Math.max(downX, lastX);
                endClip.startTime = clipMaxTime;
                endClip.endTime = mix;
            } else {
                endClip.startTime = clipMaxTime;
                endClip.endTime = clipMaxTime;
            }
            headView.updateHopeSize();
            requestLayout();
        }

        /**
         * Field initialisers run before the constructor body wherever they sit in the class, so
         * moveInAnimator already exists when the constructor adds its listener. moveOutAnimator
         * and fadeAnimator are only created inside the constructor.
         */
        private ValueAnimator moveInAnimator = ValueAnimator.ofFloat(0f, 1f);
        private ValueAnimator moveOutAnimator;
        private ValueAnimator fadeAnimator;
        private float moveProgress = 0f;
        private float fadeProgress = 0f;

        public void dispatchClipTouch(MotionEvent event) {
            // Only left-edge, right-edge and sort blocks are handled; any other block type ignores
            // the event.
            TouchBlocker.BlockType blockType = touchBlockState.getTouchBlock();
            switch (blockType) {
                case ClipLeft:
                    handleClipStartDrag(event);
                    break;
                case ClipRight:
                    handleTrimTouch(event);
                    break;
                case Sort:
                    handleSortTouch(event);
                    break;
                default:
                    break;
            }
        }

        float clipTouchOffsetX;

        private void handleClipStartDrag(MotionEvent event) {
            // Without a listener or a selected clip the gesture is dropped and the block released.
            if (clipListener == null || selectedClip == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                notifyClipSnap(selectedClip);
                // Stores the finger's pixel distance from the clip start at touch-down. Later
                // events subtract it, so the drag starts from where the clip already is instead of
                // jumping.
                clipTouchOffsetX = event.getX() - getWidth() / 2 + getScrollX() - selectedClip.startTime / timePerPixel;
            }
            // Blocking is cleared on every event and set again below only while a limit is hit.
            touchBlockState.setTouchBlocked(false);
            touchBlockState.setInterceptBlocked(false);
            //当前视图的偏移
            long eventTime = (long) ((event.getX() - clipTouchOffsetX - getWidth() / 2 + getScrollX()) * timePerPixel);
            long dt = eventTime - selectedClip.startTime;
            long endTime = selectedClip.trimEnd + dt;

            // 实际时间上的偏移
            long offsetX = dragHelper.snapTo(event.getX() - touchOffsetX, endTime, selectedClip.trimEnd)
                    - selectedClip.trimEnd;

            //边界对齐
            if (selectedClip.trimEnd + offsetX < 0) {
                // Lower limit: trimEnd never goes below 0. While clamped, touch and intercept stay
                // blocked.
                offsetX = -selectedClip.trimEnd;
                touchBlockState.setTouchBlocked(true);
                touchBlockState.setInterceptBlocked(true);
            } else if (eventTime > selectedClip.startTime + selectedClip.length - selectedClip.position) {
                // Upper limit: the offset is capped at length minus position.
                offsetX = selectedClip.length - selectedClip.position;
                touchBlockState.setTouchBlocked(true);
                touchBlockState.setInterceptBlocked(true);
            }

            long trimStart = selectedClip.startTime;
            long trimEnd = selectedClip.trimEnd + offsetX;
            // Moving the left edge trades trim for duration. Trim 1000, length 4000 and offset 500
            // give trimEnd 1500 and duration 3500.
            long dur = selectedClip.length - offsetX;

            // End-film clips are not dragged. Snapping and the block are reset without notifying
            // the listener.
            if (selectedClip.isEndFilm) {
                dragHelper.reset();
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    clipListener.onDragClip(selectedClip, trimEnd, dur, MoveState.Start, ClipEventListener.DragEdge.Left);
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    clipListener.onDragClip(selectedClip, trimEnd, dur, MoveState.Ing, ClipEventListener.DragEdge.Left);
                    break;
                }
                case MotionEvent.ACTION_UP:
                // Cancel ends the drag like up, so the listener always gets an End and the snap
                // state is reset.
                case MotionEvent.ACTION_CANCEL: {
                    dragHelper.reset();
                    clipListener.onDragClip(selectedClip, trimEnd, dur, MoveState.End, ClipEventListener.DragEdge.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
                }
            }
        }

        /**
         * Must be set before a left-edge drag begins, or the drag is dropped.
         */
        ClipBean selectedClip;
    }
}
