package com.dordeno.mobile.supertimeline.view;

import android.animation.ValueAnimator;
import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.callback.TrackListener;
import com.dordeno.mobile.supertimeline.callback2.LogCallback;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.music.MusicPointListener;
import com.dordeno.mobile.supertimeline.plug.music.MusicTrackView;
import com.dordeno.mobile.supertimeline.plug.music.ProgressPlugView;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.Preconditions;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class BaseSuperTimeLine extends MyScrollView {

    // 每像素对应的时间: 52dp 对应 1500
    protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52.0F);
    protected long lastTime;
    private TimeScale layoutConfig;
    protected long currentTime;

    protected ViewProvider clipRenderer;
    protected MusicDragListener callback;
    protected ClipDragState clipDragState;
    private SnapHelper dragHelper;
    protected LogCallback logger;
    protected TrackItem selectedItem;
    /**
     * Subtracted from the event x before snapping.
     */
    private float touchOffsetX;

    static class ItemGroup {
        List<TrackBean> list = new LinkedList<>();
    }



    //region 音轨
    class LineLayerHolder {

        private float lastScale;
        float anchorX;

        LinkedList<MusicBean> lineList = new LinkedList<>();
        HashMap<MusicBean, MusicTrackView> lineViewMap = new HashMap<>();//每一行的对应view

        /**
         * Uses the clipRenderer value set when this holder is constructed.
         */
        ProgressPlugView addButton = new ProgressPlugView(getContext(), clipRenderer);

        protected MusicBean selectedMusic;

        TrackListener layerAdapter;

        /**
         * Created lazily once. Later calls return the same adapter.
         */
        public TrackListener getMusicListener() {
            if (layerAdapter == null) {
                layerAdapter = new TrackListener() {
                    @Override
                    public void addTrack(MusicBean musicBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        lineList.add(musicBean);

                        MusicTrackView musicView = new MusicTrackView(getContext(), musicBean, clipRenderer);

                        //播放点,起始点 回调
                        musicView.setMusicPointListener(new MusicPointListener.MusicPointCallback() {
                            @Override
                            public void onRangeChanged(Long startMusicTime, Long endMusicTime) {
                                // Range changes are dropped while no listener is set.
                                if (callback != null) {
                                    callback.onRangeChanged(startMusicTime, endMusicTime);
                                }
                            }
                        });

                        musicView.setParentWidth(getWidth());
                        musicView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                        musicView.setOpenValue(lastScale);
                        musicView.setListener(new MusicTrackView.MusicListener() {
                            @Override
                            public void onClick(MusicBean musicBean) {
                                setSelectedItem(musicBean, true);
                            }

                            @Override
                            public void onLongPress(MusicBean musicBean1) {
                                selectedMusic = musicBean1;
                                // The anchor is the finger's pixel distance from the track's left
                                // edge. It assumes time zero sits at the view centre when scrollX
                                // is 0. For example, touchX 600, width 1000, scrollX 300,
                                // startTime 1500 and timePerPixel 15 give 600 - 500 + 300 - 100 =
                                // 300. Centre drags reuse this anchor because dragMusicCenter has
                                // no ACTION_DOWN case.
                                anchorX = touchX - getWidth() / 2 + getScrollX() - musicBean1.startTime / timePerPixel;
                                setTouchBlock(TouchBlocker.BlockType.MusicCenter);
                                vibrateOnce();
                                selectMusic(musicBean1);
                            }

                            @Override
                            public void onLeftEdgeTouch(MotionEvent event, MusicBean musicBean) {
                                selectedMusic = musicBean;

                                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                                // With no view for this bean, the touch block is left unchanged,
                                // though selectedMusic has already been set.
                                if (musicTrackView == null) {
                                    return;
                                }

                                setTouchBlock(TouchBlocker.BlockType.MusicLeft);
                                selectMusic(musicBean);
                                // This shifts the event from the track view's coordinates into
                                // this view's visible coordinates, which is what the drag math
                                // expects before it adds getScrollX() back.
                                event.offsetLocation(musicTrackView.getLeft() - getScrollX(), musicTrackView.getTop());
                                dispatchMusicDrag(event);
                            }

                            @Override
                            public void onRightEdgeTouch(MotionEvent event, MusicBean musicBean) {
                                selectedMusic = musicBean;

                                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                                if (musicTrackView == null) {
                                    return;
                                }
                                setTouchBlock(TouchBlocker.BlockType.MusicRight);
                                selectMusic(musicBean);
                                event.offsetLocation(musicTrackView.getLeft() - getScrollX(), musicTrackView.getTop());
                                dispatchMusicDrag(event);
                            }
                        });
                        // The view is registered before refreshMusicViews runs, so the new track
                        // is restacked with the others.
                        lineViewMap.put(musicBean, musicView);
                        addView(musicView);

                        updateMaxTime();
                        refreshMusicViews();
                    }

                    @Override
                    public void removeTrack(MusicBean musicBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        lineList.remove(musicBean);
                        MusicTrackView remove = lineViewMap.remove(musicBean);
                        if (remove != null) {
                            removeView(remove);
                        }
                        updateMaxTime();
                    }

                    @Override
                    public MusicBean findTrackById(String uniqueId) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotEmpty(uniqueId);

                        // Linear search returning the first track whose engineId matches, or null
                        // when none does.
                        for (MusicBean musicBean : lineList) {
                            if (musicBean.engineId.equals(uniqueId)) {
                                return musicBean;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void setTrackParams(MusicBean musicBean, TimelineRange range) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);
                        // A range with any negative field is only logged and changes nothing.
                        if (range.innerTotalProgress >= 0 && range.newLength >= 0 && range.newOutStart >= 0) {
                            // DisableAutoScroll blocks both touch and intercept. Any other adjust
                            // type unblocks both.
                            if (range.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                                touchBlockState.setTouchBlocked(true);
                                touchBlockState.setInterceptBlocked(true);
                            } else {
                                touchBlockState.setTouchBlocked(false);
                                touchBlockState.setInterceptBlocked(false);
                            }
                            // Fields are rewritten and layout requested only when something
                            // differs. The maximum time is recomputed either way.
                            if (musicBean.startTime != range.newOutStart || musicBean.trimEnd != range.innerTotalProgress || musicBean.length != range.newLength) {
                                musicBean.startTime = range.newOutStart;
                                musicBean.trimEnd = range.innerTotalProgress;
                                musicBean.length = range.newLength;

                                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                                if (musicTrackView != null) {
                                    musicTrackView.updateHopeSize();
                                    requestLayout();
                                }
                            }
                            updateMaxTime();
                        } else {
                            logger.onEvent("MusicBean setTimeRange length=" + range.newLength + ",innerTotalProgress=" + range.innerTotalProgress + ",newOutStart=" + range.newOutStart);
                        }
                    }

                    @Override
                    public void selectTrack(String uniqueId) {
                        Preconditions.checkMainThread();
                        addButton.setStr(uniqueId);
                    }

                    @Override
                    public void setTrackLocked(boolean lock) {
                        Preconditions.checkMainThread();

                        // Only acts when the current selection is a music track. Locking hides
                        // that track's name.
                        if (selectedItem instanceof MusicBean) {
                            MusicTrackView view = lineViewMap.get(selectedItem);
                            if (view != null) {
                                view.setNameHidden(lock);
                            }
                        }
                    }

                    @Override
                    public void updateTrack(MusicBean musicBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        MusicTrackView musicView = lineViewMap.get(musicBean);
                        if (musicView != null) {
                            musicView.resetMusicPoints();

                            musicView.updateHopeSize();
                            requestLayout();
                        }
                        updateMaxTime();
                    }

                    @Override
                    public void removeAll() {
                        for (MusicBean musicBean : lineList) {
                            MusicTrackView remove = lineViewMap.remove(musicBean);
                            if (remove != null) {
                                removeView(remove);
                            }
                        }
                        lineList.clear();
                        updateMaxTime();
                    }

                    @Override
                    public void setTrackValues(MusicBean musicBean, int channelCount, Float[] waveValues) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        musicBean.waveform = waveValues;
                        musicBean.channelCount = channelCount;

                        MusicTrackView musicView = lineViewMap.get(musicBean);
                        if (musicView != null) {
                            musicView.updateSegmentSpectrum();
                        }
                    }

                };
            }
            return layerAdapter;
        }

        /**
         * The maximum is the latest track end (startTime + length), or 0 when there are no tracks.
         */
        public void updateMaxTime() {
            long max = 0;
            for (int i = 0; i < lineList.size(); i++) {
                MusicBean musicBean = lineList.get(i);
                if (musicBean.startTime + musicBean.length > max) {
                    max = musicBean.startTime + musicBean.length;
                }
            }
            setMusicMaxTime(max);
            clipDragState.updateEndClipBounds();
            updateProgress();
        }

        public void refreshMusicViews() {
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicView = lineViewMap.get(musicBean);
                if (musicView != null) {
                    // Removing and re-adding a view puts it at the top of the drawing order.
                    removeView(musicView);//重新添加,放到最上层
                    addView(musicView);

                    musicView.updateHopeSize();
                    musicView.invalidate();
                }
            }
            // The selected track is re-added last so it draws above all other tracks.
            if (selectedItem instanceof MusicBean) {
                MusicTrackView musicTrackView = lineViewMap.get(selectedItem);
                if (musicTrackView != null) {
                    removeView(musicTrackView);
                    addView(musicTrackView);
                }
            }
        }

        public void updateProgress() {
            addButton.setTotalProgress(lastTime);
            addButton.updateHopeSize();
            requestLayout();
        }

        public void syncScrollX() {
            addButton.setTimeLineScrollX(getScrollX());
        }

        //region 拖动音轨

        //拖动左边
        private void dragMusicLeft(MotionEvent event) {
            // Without a listener or a selected track, the touch block is cleared and the event is
            // dropped.
            if (callback == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                anchorX = event.getX() - getWidth() / 2 + getScrollX() - selectedMusic.startTime / timePerPixel;
            }

            // This is the time at which the left edge would land if it followed the finger, before
            // snapping.
            long newProgress = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);

            newProgress = dragHelper.snapTo(event.getX() - touchOffsetX, newProgress, selectedMusic.startTime);//吸附

            long changed = newProgress - selectedMusic.startTime;
            // Clamps the shift so trimEnd never goes below zero.
            if (selectedMusic.trimEnd + changed < 0) {
                changed = -selectedMusic.trimEnd;
            }
            // The left edge cannot pass the right edge. At the limit the length becomes 0.
            if (newProgress > selectedMusic.startTime + selectedMusic.length) {
                newProgress = selectedMusic.startTime + selectedMusic.length;
                changed = selectedMusic.length;
            }

            // The right edge stays fixed. For example, startTime 1000, length 3000 and trimEnd 500
            // dragged to 1600 give changed 600, trimEnd 1100 and length 2400, and the end is still
            // 4000.
            long innerTempProgress = selectedMusic.trimEnd + changed;
            long length = selectedMusic.length - changed; //音轨的时间


            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    callback.onDragMusic(selectedMusic, innerTempProgress, newProgress, length, MoveState.Start, MusicDragListener.Anchor.Left);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Reports a move only when a value differs from the bean, so a still finger
                    // sends no repeated callbacks.
                    if (selectedMusic.trimEnd != innerTempProgress ||
                            selectedMusic.startTime != newProgress ||
                            selectedMusic.length != length) {
                        callback.onDragMusic(selectedMusic, innerTempProgress, newProgress, length, MoveState.Ing, MusicDragListener.Anchor.Left);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    dragHelper.reset();
                    // End reports the bean's current fields, not the last computed ones. The final
                    // state is therefore whatever was written back to the bean during the drag.
                    callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }

        //拖动右边
        private void dragMusicRight(MotionEvent event) {
            if (callback == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Here the anchor is measured from the right edge (startTime + length), not the
                // left edge.
                anchorX = event.getX() - getWidth() / 2 + getScrollX() - (selectedMusic.startTime + selectedMusic.length) / timePerPixel;
            }

            // Despite its name, this holds the absolute time of the right edge, not a delta.
            long changed = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);

            changed = dragHelper.snapTo(event.getX() - touchOffsetX, changed, selectedMusic.startTime + selectedMusic.length);

            // The right edge stays between startTime (length 0) and startTime + trimStart -
            // trimEnd. For example, trimStart 8000 and trimEnd 500 allow at most 7500.
            long maxClipLength = selectedMusic.trimStart - selectedMusic.trimEnd;
            if (changed > selectedMusic.startTime + maxClipLength) {
                changed = selectedMusic.startTime + maxClipLength;
            } else if (changed < selectedMusic.startTime) {
                changed = selectedMusic.startTime;
            }

            long length = changed - selectedMusic.startTime;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, length, MoveState.Start, MusicDragListener.Anchor.Right);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    if (length != selectedMusic.length) {
                        callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, length, MoveState.Ing, MusicDragListener.Anchor.Right);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    dragHelper.reset();
                    callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Right);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }

        //拖动中间
        private void dragMusicCenter(MotionEvent event) {
            if (callback == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    long newProgress = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    // Either edge of the moved range may snap. The length is kept, so only the
                    // start changes.
                    newProgress = dragHelper.snapRange(event.getX() - touchOffsetX, newProgress, selectedMusic.length + newProgress, selectedMusic.startTime, selectedMusic.startTime + selectedMusic.length);
                    // A track cannot be moved before time zero.
                    if (newProgress < 0) newProgress = 0;
                    if (newProgress != selectedMusic.startTime) {
                        callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, newProgress, selectedMusic.length, MoveState.Ing, MusicDragListener.Anchor.Center);
                    }
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    dragHelper.reset();
                    callback.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Center);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }

        /**
         * 移动音轨入口
         */
        public void dispatchMusicDrag(MotionEvent event) {
            // Touch block types other than the three music ones are ignored.
            switch (touchBlockState.getTouchBlock()) {
                case MusicLeft: {
                    dragMusicLeft(event);
                    break;
                }
                case MusicRight: {
                    dragMusicRight(event);
                    break;
                }
                case MusicCenter: {
                    dragMusicCenter(event);
                    break;
                }
            }
        }
        //endregion

        public void setOpenValue(float lastScale) {
            this.lastScale = lastScale;
            addButton.setOpenValue(lastScale);
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                if (musicTrackView != null) {
                    musicTrackView.setOpenValue(lastScale);
                }
            }
        }

        public void layoutMusicViews() {
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                if (musicTrackView != null) {
                    // Positions are given relative to the visible area, that is, view x minus
                    // scroll.
                    musicTrackView.setStartPosition(musicTrackView.getX() - getScrollX(), currentTime);
                }
            }
        }
    }
    //endregion

    class ClipDragState {
        ClipBean fromItem;
        ClipBean selectedClip;
        int dragDirection;
        long dragStartTime, dragEndTime; // 默认值0
        ItemListener clipEditor;
        private ValueAnimator fadeInAnimator, endAnimator;
        float clipTouchOffsetX;

        int clipTopMargin = (int) DisplayUtils.dpToPx(getContext(), 74.0F);
        int largeSpacing = (int) DisplayUtils.dpToPx(getContext(), 118.0F);
        int crossTopNormal = (int) DisplayUtils.dpToPx(getContext(), 84.0F);
        int crossTopPop = (int) DisplayUtils.dpToPx(getContext(), 128.0F);
        int crossWidth = (int) DisplayUtils.dpToPx(getContext(), 26.0F);
        int crossHeight = (int) DisplayUtils.dpToPx(getContext(), 32.0F);
        /**
         * Rounding happens before doubling. At a density of 2.625, 19dp is 49.875 px, which
         * truncates to 49 and doubles to 98, not 99.
         */
        int paddingTotal = (int) DisplayUtils.dpToPx(getContext(), 19.0F) * 2;

    }

    public static enum LayoutMode {
        Normal, Pop, Music
    }

}
