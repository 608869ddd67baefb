package com.dordeno.mobile.supertimeline.view;

import android.graphics.Canvas;
import android.os.Vibrator;
import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.action.TrackAction;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.callback2.MusicAddListener;
import com.dordeno.mobile.supertimeline.callback2.PlayheadListener;
import com.dordeno.mobile.supertimeline.plug.TimeRulerView;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.music.MusicAddView;
import com.dordeno.mobile.supertimeline.plug.music.MusicTrackView;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;

public class BaseSuperTimeLine extends MyScrollView {
    protected long currentTime;

    protected ThumbnailManager thumbnailManager;
    protected PlayheadListener scrollListener;
    protected MusicAddListener musicAddListener;
    protected ViewProvider viewProvider;
    protected DeleteIcon bottomLayer;
    protected PlayheadCursor addLayer;

    /**
     * 画中画、字幕、特效、素材轨道 布局
     */
    protected ItemManager itemManager;

    /**
     * Clip轨道布局
     */
    protected ClipDragState clipDragState;

    protected LineLayerHolder musicLayer;
    protected ScaleRulerHolder anchorView;

    protected long clipMaxTime;
    protected long downX, lastX;
    protected long lastTime;

    private Vibrator vibrator;
    private SnapHelper dragHelper;
    private TimeScale layoutConfig;
    protected TrackItem selectedItem;
    private float touchOffsetX;
    private long lastScrollTime = 0;

    protected int itemMinWidth = (int) DisplayUtils.dpToPx(getContext(), 129);
    protected int popItemWidth = (int) DisplayUtils.dpToPx(getContext(), 172);

    protected LayoutMode layoutMode = LayoutMode.Normal;
    protected float scrollOffset = 0;

    /**
     * Default scale is 1.5 s of timeline per 52dp. At density 3, 52dp is 156 px, giving about 9.6
     * ms per pixel.
     */
    protected float timePerPixel = (1000 * 1.5f) / DisplayUtils.dpToPx(getContext(), 52); // 1像素宽 对应的毫秒
    /**
     * Smallest allowed ms-per-pixel, the most zoomed-in level: 100 ms per 104dp, about 0.32 ms/px
     * at density 3.
     */
    protected float minZoom = (100f) / DisplayUtils.dpToPx(getContext(), 104);

    protected float flingMaxSpeed = (3000f) / DisplayUtils.dpToPx(getContext(), 52);
    /**
     * This also acts as the floor for the zoom-out limit that getMaxScaleRuler computes and stores
     * in flingMaxSpeed.
     */
    protected float flingMinSpeed = (3000f) / DisplayUtils.dpToPx(getContext(), 52);

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipDragState.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
        musicLayer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        anchorView.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipDragState.onSizeChanged(w, h, oldw, oldh);
        itemManager.onSizeChanged(w, h, oldw, oldh);
        musicLayer.onSizeChanged(w, h, oldw, oldh);
        anchorView.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each holder places its own views, so the default child layout is not used here.
        anchorView.onLayout(changed, l, t, r, b);
        musicLayer.onLayout(changed, l, t, r, b);
        clipDragState.onLayout(changed, l, t, r, b);
        itemManager.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Music positions must follow scrollX before the children draw. The bottom layer draws
        // under the children and addLayer draws over them.
        musicLayer.syncScrollX();
        bottomLayer.onDraw(canvas);
        super.dispatchDraw(canvas);
        addLayer.onDraw(canvas);
    }

    @Override
    protected int getScrollRange() {
        // Never negative, so content narrower than the view does not scroll.
        return Math.max(0, getChildTotalWidth() - getWidth());
    }

    /**
     * Adds the view width to the longest of the clip, pop (downX) and music (lastX) times, so the
     * end can be scrolled to the centre playhead. For example, 60000 ms at 9.6 ms/px is 6250 px,
     * and with a 1080 px view the total is 7330.
     */
    @Override
    protected int getChildTotalWidth() {
        long maxProgress = 0;
        if (clipMaxTime > 0) {
            maxProgress = clipMaxTime;
        }
        if (downX > maxProgress) {
            maxProgress = downX;
        }
        if (lastX > maxProgress) {
            maxProgress = lastX;
        }
        return (int) (getWidth() + maxProgress / timePerPixel);
    }

    @Override
    protected void onPinchStart() {
        if (scrollListener != null) {
            scrollListener.onScaleChanged(timePerPixel);
        }
    }

    @Override
    protected void onPinchZoom(double newSpan, double oldSpan) {
        long oldProgress = anchorView.getCurrentTime();
        // Multiplies ms-per-pixel by the span ratio. setZoom clamps the result.
        setZoom((float) (timePerPixel * (newSpan / oldSpan)));
        long currentProgress = anchorView.getCurrentTime();
        // Seek is reported only when the zoom actually moved the time under the playhead.
        if (scrollListener != null
                && oldProgress != currentProgress) {
            scrollListener.onSeek(anchorView.getCurrentTime());
        }
    }

    @Override
    protected void onPinchEnd() {
        if (scrollListener != null) {
            scrollListener.onScaleFinished(timePerPixel);
        }
    }

    @Override
    protected boolean onBlockedTouch(MotionEvent e) {
        // Sends the event to whichever layer owns the current touch block. All events are
        // consumed, even for unlisted block types.
        switch (touchBlockState.getTouchBlock()) {
            case PopVideoLeft:
            case PopVideoRight:
            case PopVideoCenter:
            case PopSubtitleLeft:
            case PopSubtitleRight:
            case PopSubtitleCenter:
            case PopGlitchLeft:
            case PopGlitchRight:
            case PopGlitchCenter:
            case PopPicLeft:
            case PopPicRight:
            case PopPicCenter:
            case PopGifLeft:
            case PopGifRight:
            case PopGifCenter:
            case PopSoundEffectLeft:
            case PopSoundEffectRight:
            case PopSoundEffectCenter:
                itemManager.dispatchTouch(e);
                break;
            case ClipLeft:
            case ClipRight:
            case Sort:
                clipDragState.dispatchClipTouch(e);
                break;
            case MusicLeft:
            case MusicRight:
            case MusicCenter:
                musicLayer.dispatchMusicDrag(e);
                break;
            case Add:
                addLayer.onTouchEnd(e);
                break;
            default:
                break;
        }
        touchOffsetX = e.getX();
        return true;

    }

    @Override
    protected void onTouchDown(MotionEvent e) {
        addLayer.onTouchStart(e);
    }

    @Override
    protected void onBeforeScroll() {
        super.onBeforeScroll();
        // At the right edge, the truncated pixel position can land short of the real end. The time
        // is then raised to the longest track time so the end is reachable exactly.
        currentTime = (long) (getScrollX() * timePerPixel);
        if (getScrollX() == (getChildTotalWidth() - getWidth())) {
            currentTime = clipMaxTime > currentTime ? clipMaxTime : currentTime;
            currentTime = downX > currentTime ? downX : currentTime;
            currentTime = lastX > currentTime ? lastX : currentTime;
        }
        // Sorting clips does not report time changes to the listener.
        if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Sort) {
            if (scrollListener != null) {
                scrollListener.onTimeChanged(currentTime, true);
            }
            lastScrollTime = System.currentTimeMillis();
        }
    }

    @Override
    protected void onScrollUpdated() {
        super.onScrollUpdated();
        itemManager.layoutLeaningItems();
        clipDragState.refreshClipPositions();
        musicLayer.layoutMusicViews();
    }

    /**
     * Clamped to [minZoom, getMaxScaleRuler()]. The maximum is always at least 3000 ms per 52dp,
     * which is above minZoom, so the range is never empty.
     */
    public void setZoom(float msPerPixel) {
        if (msPerPixel < minZoom) {
            msPerPixel = minZoom;
        } else if (msPerPixel > getMaxScaleRuler()) {
            msPerPixel = getMaxScaleRuler();
        }
        // An unchanged scale skips the refresh and relayout.
        if (timePerPixel == msPerPixel) {
            return;
        }
        // Must be set before the refresh calls below, which read timePerPixel.
        timePerPixel = msPerPixel;
        layoutConfig.setScale(timePerPixel);
        clipDragState.refreshClipScale();
        itemManager.applyZoomToItems();
        musicLayer.refreshLines();
        anchorView.refreshRuler();
        dragHelper.setScale(timePerPixel);

        // Scrolls so that currentTime stays under the playhead at the new scale.
        scrollToPosition((int) (currentTime / msPerPixel), 0);
        requestLayout();
    }

    /**
     * Zoom-out limit where the whole timeline fills as many whole 52dp cells as fit on screen.
     * Screen 1080 px at density 3: 6 cells, 936 px; 60000 ms gives 64 ms/px, floored at 3000/156 ≈
     * 19.2. This also overwrites flingMaxSpeed.
     */
    public float getMaxScaleRuler() {
        int frameCount = (int) (DisplayUtils.getScreenWidth(getContext()) / DisplayUtils.dpToPx(getContext(), 52));
        flingMaxSpeed = lastTime / DisplayUtils.dpToPx(getContext(), frameCount * 52f);
        if (flingMaxSpeed < flingMinSpeed) {
            flingMaxSpeed = flingMinSpeed;
        }
        return flingMaxSpeed;
    }

    public void setClipMaxTime(long progress) {
        clipMaxTime = progress;
        updateTotalMaxTime();
    }

    public void setPopMaxTime(long progress) {
        downX = progress;
        updateTotalMaxTime();
    }

    public void setMusicMaxTime(long progress) {
        lastX = progress;
        updateTotalMaxTime();
    }

    private void updateTotalMaxTime() {
        // Total length is the longest of the three track times. The music layer and ruler both
        // depend on it.
        lastTime = Math.max(Math.max(downX, lastX), clipMaxTime);
        musicLayer.updateProgress();
        anchorView.applyTotalProgress();
    }

    @Override
    protected void setTouchBlock(TouchBlocker.BlockType blockType) {
        super.setTouchBlock(blockType);
        // At the start of a left-edge clip drag, records the clip's end time and the scroll
        // position in pixels.
        if (blockType == TouchBlocker.BlockType.ClipLeft && clipDragState.selectedClip != null) {
            clipDragState.dragStartTime = clipDragState.selectedClip.startTime + clipDragState.selectedClip.length;
            clipDragState.dragEndTime = getScrollX();
        }
        touchOffsetX = lastTouchX;
    }

    // Snap point for a clip: the source time that lies under the playhead.
    protected void updateClipSnapPoints(ClipBean clip) {
        HashSet<Long> snapTimes = new HashSet<>();
        // Timeline playhead time mapped into the clip's source time. With scrollX 1000 px at 10
        // ms/px, startTime 8000 and trimStart 500, this gives 2500.
        snapTimes.add((long) (getScrollX() * timePerPixel - clip.startTime + clip.trimStart));
        dragHelper.setSnapTimes(snapTimes);
    }

    // Collects the timeline positions a dragged item can snap to, leaving out the dragged item itself.
    protected void updateSnapPoints(Object exclude) {
        HashSet<Long> snapTimes = new HashSet<>();
        for (MusicBean music : musicLayer.lineList) {
            if (music != exclude) {
                snapTimes.add(music.startTime);
                snapTimes.add(music.startTime + music.length);
            }
        }
        // When a clip is dragged, no clip edges are offered as snap points.
        if (!(exclude instanceof ClipBean)) {
            for (ClipBean clip : clipDragState.clips) {
                if (clip != exclude) {
                    snapTimes.add(clip.startTime);
                    snapTimes.add(clip.startTime + clip.length);
                }
            }
        }
        for (TrackBean track : itemManager.layerViews.keySet()) {
            if (track != exclude) {
                snapTimes.add(track.startTime);
                snapTimes.add(track.startTime + track.length);
            }
        }
        snapTimes.add((long) (getScrollX() * timePerPixel));
        // Beats are skipped while dragging music.
        if (!(exclude instanceof MusicBean)) {
            for (MusicBean music : musicLayer.lineList) {
                for (Long beatTime : music.beatTimes) {
                    // Beat times are in source time. Only beats inside the trimmed range are
                    // mapped onto the timeline. The break assumes beatTimes is ascending. For
                    // example, with trimStart 2000, length 5000 and startTime 10000, beat 3500
                    // maps to 11500, and beat 7500 ends the loop.
                    if (beatTime != null && beatTime >= music.trimStart) {
                        if (beatTime > music.trimStart + music.length) {
                            break;
                        }
                        snapTimes.add(beatTime - music.trimStart + music.startTime);
                    }
                }
            }
        }
        dragHelper.setSnapTimes(snapTimes);
    }

    protected void vibrateOnce() {
        if (vibrator != null) {
            vibrator.vibrate(50L);
        }
    }

    public ThumbnailManager getThumbnailManager() {
        return thumbnailManager;
    }

    public void release() {
        if (thumbnailManager != null) {
            thumbnailManager.release();
        }
        // Stops a pending fling from running after release.
        removeCallbacks(flingRunnable);
    }

    class ScaleRulerHolder {
        TimeRulerView rulerView = new TimeRulerView(getContext(), viewProvider);

        ScaleRulerHolder() {
            rulerView.setScale(timePerPixel, layoutConfig.getCurrentTime());
            addView(rulerView);
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            rulerView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // Offset by half the width so time 0 sits under the centred playhead.
            rulerView.layout(getWidth() / 2 + rulerView.getXOffset(), 0,
                    (int) (getWidth() / 2 + rulerView.getXOffset() + rulerView.getHopeWidth()),
                    (int) rulerView.getHopeHeight());
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            rulerView.setParentWidth(getWidth());
        }

        public void refreshRuler() {
            rulerView.setScale(timePerPixel, layoutConfig.getCurrentTime());
        }

        public void applyTotalProgress() {
            rulerView.setTotalProgress(lastTime);
            rulerView.updateTotalWidth();
            // The ruler's width depends on total progress, so layout must run again.
            requestLayout();
        }

        public void setSortAnimF(float sortAnimF) {
            rulerView.setSortAnimF(sortAnimF);
        }

        public long getCurrentTime() {
            return layoutConfig.getCurrentTime();
        }
    }

    class LineLayerHolder {
        private float touchStartX;
        float moveOffsetX;
        TrackAction trackAction;
        protected MusicBean selectedMusic;
        LinkedList<MusicBean> lineList = new LinkedList<>();
        HashMap<MusicBean, MusicTrackView> lineViewMap = new HashMap<>();
        MusicAddView addMusicView = new MusicAddView(getContext(), viewProvider);

        LineLayerHolder() {
            addMusicView.setScale(timePerPixel, layoutConfig.getCurrentTime());
            addMusicView.setListener(new MusicAddView.Listener() {
                @Override
                public void onClick() {
                    if (musicAddListener != null) {
                        musicAddListener.onAddMusic();
                    }
                }
            });
            addView(addMusicView);
        }

        /**
         * Removing and re-adding the view makes it the last child, so it draws above the other
         * tracks.
         */
        public void bringSelectedToFront() {
            if (selectedItem instanceof MusicBean) {
                MusicTrackView lineView = lineViewMap.get(selectedItem);
                if (lineView != null) {
                    removeView(lineView);
                    addView(lineView);
                }
            }
        }

        public void setTranslationY(float translationY) {
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.setTranslationY(translationY);
                }
            }
            addMusicView.setTranslationY(translationY);
        }

        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            addMusicView.measure(widthMeasureSpec, heightMeasureSpec);
        }

        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // Any non-zero scrollOffset collapses the add button and all music views to zero size.
            if (scrollOffset != 0) {
                addMusicView.layout(0, 0, 0, 0);
                for (MusicBean music : lineList) {
                    MusicTrackView lineView = lineViewMap.get(music);
                    if (lineView != null) {
                        lineView.layout(0, 0, 0, 0);
                    }
                }
            } else {
                switch (layoutMode) {
                    // popItemWidth and itemMinWidth are used here as the top offset of the music
                    // row.
                    case Pop:
                        addMusicView.layout(getWidth() / 2, popItemWidth,
                                (int) (addMusicView.getHopeWidth() + getWidth() / 2),
                                (int) (addMusicView.getHopeHeight() + popItemWidth));
                        for (MusicBean music : lineList) {
                            MusicTrackView lineView = lineViewMap.get(music);
                            if (lineView != null) {
                                // x is startTime / timePerPixel plus half the width. For example,
                                // 5000 ms at 10 ms/px in a 1080 px view starts at 1040 px, before
                                // the view's own x offset.
                                lineView.layout((int) (music.startTime / timePerPixel
                                                + getWidth() / 2 + lineView.getXOffset()),
                                        popItemWidth,
                                        (int) (lineView.getHopeWidth() + music.startTime / timePerPixel
                                                + getWidth() / 2 + lineView.getXOffset()),
                                        (int) (lineView.getHopeHeight() + popItemWidth));
                            }
                        }
                        break;
                    case Music:
                    case Normal:
                        addMusicView.layout(getWidth() / 2, itemMinWidth,
                                (int) (addMusicView.getHopeWidth() + getWidth() / 2),
                                (int) (addMusicView.getHopeHeight() + itemMinWidth));
                        for (MusicBean music : lineList) {
                            MusicTrackView lineView = lineViewMap.get(music);
                            if (lineView != null) {
                                lineView.layout((int) (music.startTime / timePerPixel)
                                                + getWidth() / 2 + lineView.getXOffset(),
                                        itemMinWidth,
                                        (int) (lineView.getHopeWidth() + music.startTime / timePerPixel
                                                + getWidth() / 2 + lineView.getXOffset()),
                                        (int) (lineView.getHopeHeight() + itemMinWidth));
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        }

        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.setParentWidth(getWidth());
                }
            }
            addMusicView.setParentWidth(getWidth());
        }

        public void refreshLines() {
            addMusicView.setScale(timePerPixel, layoutConfig.getCurrentTime());
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.setScale(timePerPixel, layoutConfig.getCurrentTime());
                }
            }
        }
    }

}
