/*
 * Draws a scrollable editing timeline with a clip row, stacked pop tracks, a music row, a ruler
 * and a fixed centre playhead. Items sit at startTime / timePerPixel + width / 2, so scrollX *
 * timePerPixel is the time under the playhead. The outer view forwards measure, size, layout,
 * scroll and zoom to four inner holders, and it routes blocked touches by block type to the holder
 * that set that block. Drag handlers snap candidate times through one SnapHelper and report them
 * to listeners, and the obtain*Api editors write accepted values into beans and relayout.
 * Selection animates highlights and switches the layout style.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.R;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.bean.TrimInfo;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.callback.TimelineListener;
import com.dordeno.mobile.supertimeline.callback.TrackListener;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.callback2.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.callback2.PlayheadListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.plug.SelectAnimTarget;
import com.dordeno.mobile.supertimeline.plug.TimeRulerView;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.clip.ClipBorderView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipPreSettingView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.plug.clip2.PositionKeyFrameView;
import com.dordeno.mobile.supertimeline.plug.music.MusicPointListener;
import com.dordeno.mobile.supertimeline.plug.music.MusicTrackView;
import com.dordeno.mobile.supertimeline.plug.music.ProgressPlugView;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.Preconditions;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.NavigableSet;
import java.util.Set;
import java.util.TreeMap;

public class BaseSuperTimeLine extends MyScrollView {
    /**
     * Hands the shared BitmapCache and ThumbnailManager to the ruler, music, clip and pop views.
     * It is assigned in init before any holder is built, because the holders pass it to their
     * child views while they are being constructed.
     */
    protected ViewProvider viewProvider;

    /**
     * Pop tracks that share one startTime, collected by ItemManager.refreshStartGroups to work out
     * each track's vertical stacking index.
     */
    static class ItemGroup {

        List<TrackBean> list = new LinkedList<>();


        ItemGroup() {
            list = new LinkedList<>();
        }
    }




    /**
     * The layout style that decides which row is raised or opened. setSelectedItem picks Normal
     * for no selection, a clip or a transition, Pop for a pop track and Music for a music track.
     */
    public enum ClipStyle {
        Normal, Pop, Music
    }



    protected long totalTime;

    /**
     * Thumbnail loader built in init around a BitmapSource that forwards every request to
     * bitmapProvider.
     */
    protected ThumbnailManager thumbnailManager;


    /**
     * Receives playhead time, seek, tracking and zoom callbacks. Every use is null-checked, so it
     * may stay unset.
     */
    protected PlayheadListener playheadListener;


    /**
     * Supplies thumbnails to thumbnailManager. It is read on each request, so setting it after
     * init still takes effect. While it is null the source returns null bitmaps and a frame time
     * of 0.
     */
    protected ThumbnailProvider bitmapProvider;
    protected MusicDragListener musicDragListener;
    /**
     * Receives drag results and key-frame events for pop tracks: video, sound effect, subtitle,
     * glitch, pic and gif. The pop drag handlers clear the touch block at once when it is null.
     */
    protected KeyFrameListener dragListener;

    /**
     * Created in init before deleteIcon, whose constructor loads its bitmap from this cache.
     */
    protected BitmapCache bitmapCache;



    /**
     * Draws the centre playhead line over the children in dispatchDraw.
     */
    protected PlayheadCursor playheadCursor;

    /**
     * Owns the pop track views, their stacking and their handle and long-press drags.
     */
    protected ItemManager itemManager;

    /**
     * Owns the clip row: clip, transition and key-frame views, edge trims and reorder sorting.
     */
    protected ClipDragState clipDragState;

    /**
     * Owns the music row views, the add button and the music edge and centre drags.
     */
    protected LineLayerHolder musicLayer;


    protected long dragOriginStart;

    protected long dragOriginEnd;

    protected long dragMinTime;

    protected long dragMaxTime;

    private Vibrator vibrator;



    protected SuperTimeLineFloat floatView;

    /**
     * Gets taps, selection vetoes and swaps, sort start and end, and error text through onEvent.
     * Several range setters call onEvent without a null check, so it must be set before an invalid
     * range can arrive.
     */
    protected ScrollListener scrollListener;

    /**
     * Receives clip edge drags, sort results, pre-setting clicks and key-frame edits.
     */
    protected ClipEventListener clipListener;

    /**
     * The highlighted item. It may be null, a clip, a transition, a pop track or a music track,
     * and it drives layoutMode and the restacking done by setSelectedItem.
     */
    protected TrackItem selectedItem;

    /**
     * The item selected before the latest change. The select animation's end callback passes it
     * with selectedItem to onSwap.
     */
    protected TrackItem previousItem;

    protected long touchDownTime;

    protected long touchMoveTime;

    protected long touchUpTime;

    /**
     * Cross-fades the highlight from the previous selection to the new one over 200 ms. It is
     * rebuilt on every selection change.
     */
    protected ValueAnimator selectAnimator;

    /**
     * The six layout animators are built lazily by setState, one per pair of styles, and then
     * reused. setSelectedItem cancels any running one before it asks for a new style.
     */
    private ValueAnimator popToNormalAnimator;

    private ValueAnimator normalToMusicAnimator;

    private ValueAnimator normalFromPopAnimator;

    private ValueAnimator popFromMusicAnimator;

    private ValueAnimator musicToPopAnimator;

    private ValueAnimator musicToNormalAnimator;

    private float lastTouchX;

    private float lastTouchY;

    /**
     * X of the last touch event delivered while a block is active. Drag handlers pass event.getX()
     * - touchOffsetX to the snap helper as the finger's movement since that event.
     */
    private float touchOffsetX;

    /**
     * Wall-clock time of the latest scroll update outside sorting, or 0 after a rest has been
     * reported. flingRunnable watches it for change.
     */
    private long lastScrollTime = 0;

    /**
     * The lastScrollTime seen at the previous poll, or -1 when no poll has run since the last
     * reported rest.
     */
    private long flingStartTime = -1;

    /**
     * dp sizes are converted to px once, in field initializers. These can call getContext()
     * because the superclass constructor has already run.
     */
    protected int clipLayerTop = (int) DisplayUtils.dpToPx(getContext(), 129.0F);

    protected int popClipLayerTop = (int) DisplayUtils.dpToPx(getContext(), 172.0F);

    protected int centerZoneWidth = (int) DisplayUtils.dpToPx(getContext(), 88.0F);

    protected int musicLayerTop = (int) DisplayUtils.dpToPx(getContext(), 196.0F);

    /**
     * A band of centerZoneWidth plus 20 px on each side, centred on the screen width rather than
     * the view width. With a 1080 px screen and 88 dp at 3 px/dp, that is 540 - 132 - 20 = 388 up
     * to 692.
     */
    protected int centerZoneLeft = DisplayUtils.getScreenWidth(getContext()) / 2 - centerZoneWidth / 2 - 20;

    protected int centerZoneRight = DisplayUtils.getScreenWidth(getContext()) / 2 + centerZoneWidth / 2 + 20;

    protected int edgePadding = (int) DisplayUtils.dpToPx(getContext(), 20.0F);

    protected int popLayerHeight = (int) DisplayUtils.dpToPx(getContext(), 196.0F);

    protected final int autoScrollEdgeWidth = (int) DisplayUtils.dpToPx(getContext(), 48.0F);

    
    /**
     * The current layout style. setState writes it only when its transition animation ends or is
     * cancelled, so during the 200 ms it still holds the old style.
     */
    protected ClipStyle layoutMode = ClipStyle.Normal;
    protected int thumbnailWidth = (int) DisplayUtils.dpToPx(getContext(), 52.0F);

    protected float scaleValue = 0.0F;

    /**
     * Milliseconds shown per pixel; it starts at 1500 ms per 52 dp thumbnail. At 3 px/dp, 52 dp is
     * 156 px, so the start is about 9.6 ms/px.
     */
    protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52.0F);

    protected float minTimePerPixel = 100.0F / DisplayUtils.dpToPx(getContext(), 104.0F);

    protected float maxTimePerPixel = 3000.0F / DisplayUtils.dpToPx(getContext(), 52.0F);

    protected float initialMaxTimePerPixel = 3000.0F / DisplayUtils.dpToPx(getContext(), 52.0F);


    // Polls every 100 ms and notifies the listener once scrolling has come to rest
    Runnable flingRunnable = new Runnable() {

        @Override
        public void run() {
            // Rest is declared when no scroll has happened between two polls. After a drag ends it
            // runs at once, sees -1 against, say, 5000, stores 5000 and polls again in 100 ms. If
            // lastScrollTime is still 5000 it reports onSeekStart and resets both fields. With no
            // playheadListener, an unchanged value ends the polling without a reset.
            if (flingStartTime == lastScrollTime) {
                if (playheadListener != null) {
                    playheadListener.onSeekStart();
                    flingStartTime = -1;
                    lastScrollTime = 0;
                }
            } else {
                flingStartTime = lastScrollTime;
                postDelayed(flingRunnable, 100);
            }
        }
    };

    /**
     * Each constructor runs init() after the superclass constructor and after the field
     * initializers, so the helpers and holders exist before the first measure.
     */
    public BaseSuperTimeLine(Context context) {
        super(context);
        init();
    }


    public BaseSuperTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    public BaseSuperTimeLine(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Order matters here. dragHelper and layoutConfig take the starting scale, and bitmapCache and
     * viewProvider must exist before the holders. The holders' addView calls then set the first
     * child drawing order: ruler, clip end view, pre-setting view, then the music add button.
     */
    protected void init() {
        // vibrateOnce checks this result for null before using it.
        vibrator = (Vibrator) getContext().getSystemService("vibrator");
        dragHelper = new SnapHelper(getContext());
        dragHelper.setScale(timePerPixel);
        layoutConfig = new TimeScale(getContext(), timePerPixel);
        // Every callback reads bitmapProvider at call time and falls back to null or 0 when it is
        // unset.
        thumbnailManager = new ThumbnailManager(new ThumbnailManager.BitmapSource() {
            @Override
            public Bitmap getBitmap(TimeLineBeanData data, long time) {
                if (bitmapProvider != null) {
                    return bitmapProvider.getThumbnail(data, time);
                }
                return null;
            }

            @Override
            public long getFrameTime(TimeLineBeanData data, long time) {
                if (bitmapProvider != null) {
                    return bitmapProvider.getThumbnailTime(data, time);
                }
                return 0L;
            }

            @Override
            public Bitmap getPlaceholder(int index) {
                if (bitmapProvider != null) {
                    return bitmapProvider.getThumbnailAt(index);
                }
                return null;
            }

            @Override
            public Bitmap getDefaultBitmap() {
                if (bitmapProvider != null) {
                    return bitmapProvider.getBlankThumbnail();
                }
                return null;
            }
        });
        bitmapCache = new BitmapCache(getContext());
        // Must exist before the holders below, whose field initializers and constructors pass it
        // to the views they create.
        viewProvider = new ViewProvider() {
            @Override
            public BitmapCache getBitmapCache() {
                return bitmapCache;
            }

            @Override
            public ThumbnailManager getThumbnailLoader() {
                return thumbnailManager;
            }
        };
        playheadCursor = new PlayheadCursor();
        anchorView = new ScaleRulerHolder();
        itemManager = new ItemManager();
        clipDragState = new ClipDragState();
        musicLayer = new LineLayerHolder();
        // Must come after bitmapCache, which the DeleteIcon constructor reads.
        deleteIcon = new DeleteIcon();
    }


    /**
     * A new drag cancels any pending rest poll, so onSeekStart fires only after the finger lifts
     * and scrolling settles.
     */
    @Override
    protected void onDragStart() {
        if (playheadListener != null) {
            playheadListener.onStartTrackingTouch();
        }
        removeCallbacks(flingRunnable);
    }


    /**
     * post runs flingRunnable on the next loop pass, where it records the current lastScrollTime.
     * Rest is then detected at the earliest 100 ms later.
     */
    @Override
    protected void onDragEnd() {
        if (playheadListener != null) {
            playheadListener.onStopTrackingTouch();
        }
        post(flingRunnable);
    }


    /**
     * A tap is reported through scrollListener.onScroll with its coordinates and true as the last
     * argument.
     */
    @Override
    protected void onSingleTap(float x, float y) {
        if (scrollListener != null) {
            scrollListener.onScroll(x, y, true);
        }
    }


    // Scrolls 10 px towards the given side unless that edge is reached, then replays the touch as a move
    @Override
    protected void onEdgeScroll(boolean toLeft) {
        // The edges stop the scroll: no move left at scrollX 0 and no move right at
        // getScrollRange(). In those cases no synthetic move is sent either.
        if (getScrollX() <= 0 && toLeft) {
            return;
        }
        if (getScrollX() >= getScrollRange() && !toLeft) {
            return;
        }
        if (toLeft) {
            scrollToPosition((int) (getScrollX() - 10.0F), 0);
        } else {
            scrollToPosition((int) (getScrollX() + 10.0F), 0);
        }
        // Replays a MOVE at the last touch position, so the active drag handler recomputes its
        // time with the new scrollX. The dragged edge keeps up with the finger while the content
        // scrolls under it.
        long uptimeMillis = SystemClock.uptimeMillis();
        onBlockedTouch(MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_MOVE, touchX, touchY, 0));
    }


    /**
     * 包括手动选择和自动选择
     */
    public void setSelectedItem(TrackItem item, boolean fromUser) {
        // Selecting the current item again does nothing. Otherwise scrollListener may veto the
        // change. If not, the previous and new items are recorded, their highlights cross-fade,
        // the layout style follows the new item and its row is restacked.
        if (selectedItem == item) {
            return;
        }
        if (scrollListener != null) {
            // A true result from canSwap stops the change before any state is touched.
            if (scrollListener.canSwap(selectedItem, item, fromUser)) {
                return;
            }
        }

        // The end callback below reads these fields when it fires, not when it was built.
        previousItem = selectedItem;
        selectedItem = item;

        //动画相关
        SelectAnimTarget fromTarget = getPluginOf(previousItem);
        // Both targets are resolved once and captured. getPluginOf gives null for transitions and
        // for items without a view, and the callbacks skip null targets.
        SelectAnimTarget toTarget = getPluginOf(selectedItem);
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
        }
        // At value 0.25 the previous item's highlight is 0.75 and the new item's is 0.25.
        selectAnimator = ValueAnimator.ofFloat(0f, 1f);
        selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                Float value = (float) animation.getAnimatedValue();
                if (fromTarget != null) {
                    fromTarget.setSelectAnimF(1f - value);
                }

                if (toTarget != null) {
                    toTarget.setSelectAnimF(value);
                }
            }
        });
        selectAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onSwap(previousItem, selectedItem, fromUser);
                }
            }

            // Forces the final highlight values, so an interrupted fade still leaves the new item
            // fully highlighted and the old one cleared.
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                //兜底
                if (fromTarget != null) {
                    fromTarget.setSelectAnimF(0f);
                }

                if (toTarget != null) {
                    toTarget.setSelectAnimF(1f);
                }
            }
        });

        selectAnimator.setDuration(200);


        // Stops any running style change first. Each cancel handler runs its end code, which
        // commits that animator's target style and, for the sliding ones, clears the translation.
        // setState below therefore compares against a settled layoutMode.
        if (popToNormalAnimator != null && popToNormalAnimator.isRunning()) {
            popToNormalAnimator.cancel();
        }
        if (normalToMusicAnimator != null && normalToMusicAnimator.isRunning()) {
            normalToMusicAnimator.cancel();
        }
        if (normalFromPopAnimator != null && normalFromPopAnimator.isRunning()) {
            normalFromPopAnimator.cancel();
        }
        if (popFromMusicAnimator != null && popFromMusicAnimator.isRunning()) {
            popFromMusicAnimator.cancel();
        }
        if (musicToPopAnimator != null && musicToPopAnimator.isRunning()) {
            musicToPopAnimator.cancel();
        }
        if (musicToNormalAnimator != null && musicToNormalAnimator.isRunning()) {
            musicToNormalAnimator.cancel();
        }

        // A null selection restacks both clips and pop groups, and a clip or transition restacks
        // the clips. A pop track or music track restacks its own row. Any other item kind leaves
        // the style unchanged.
        if (selectedItem == null) {
            setState(ClipStyle.Normal);
            clipDragState.bringClipsToFront();
            itemManager.bringSelectedToFront();
        } else if (selectedItem instanceof ClipBean || selectedItem instanceof TransitionBean) {
            setState(ClipStyle.Normal);
            clipDragState.bringClipsToFront();
        } else if (selectedItem instanceof TrackBean) {
            setState(ClipStyle.Pop);
            itemManager.bringSelectedToFront();
        } else if (selectedItem instanceof MusicBean) {
            setState(ClipStyle.Music);
            musicLayer.bringSelectedToFront();
        }
        // Started after setState, so the highlight fade and the style animation run side by side.
        selectAnimator.start();

    }


    /**
     * Looks up the view for an item by its kind: clips in clipViews, pop tracks in layerViews and
     * music in lineViewMap. Any other kind, including transitions, gives null.
     */
    private SelectAnimTarget getPluginOf(TrackItem item) {
        if (item == null) {
            return null;
        }
        if (item instanceof ClipBean) {
            return clipDragState.clipViews.get(item);
        } else if (item instanceof TrackBean) {
            return itemManager.layerViews.get(item);
        } else if (item instanceof MusicBean) {
            return musicLayer.lineViewMap.get(item);
        }
        return null;
    }


    /**
     * Animates from layoutMode to the requested style over 200 ms. Moves between Normal and Pop
     * slide the clip row, the playhead and the music layer by the gap between the two clip tops,
     * then clear the translation and relayout at the new tops. Moves to or from Music also open or
     * close the music row. The new style is committed only when the animation ends or is
     * cancelled.
     */
    public void setState(ClipStyle layout) {
        // Compared with the committed style, which still holds the old value while a transition
        // runs.
        if (layoutMode == layout) {
            return;
        }
        switch (layoutMode) {
            case Normal:
                switch (layout) {
                    case Pop:
                        // Built once and reused. Its listeners capture layout, which is always Pop
                        // for this animator.
                        if (popToNormalAnimator == null) {
                            popToNormalAnimator = ValueAnimator.ofFloat(0f, 1f);
                            popToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    // Slides down by largeSpacing - clipTopMargin, 118 - 74 = 44
                                    // dp (132 px at 3 px/dp), toward the Pop clip top.
                                    float x = (clipDragState.largeSpacing - clipDragState.clipTopMargin) * value;
                                    clipDragState.setTranslationY(x);
                                    playheadCursor.setTranslationY(x);
                                    musicLayer.setTranslationY(x);
                                }
                            });
                            popToNormalAnimator.setDuration(200);
                            popToNormalAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // The translation returns to 0 in the same step that
                                    // layoutMode changes and requestLayout runs, so onLayout
                                    // places the views at the Pop tops without a jump.
                                    clipDragState.setTranslationY(0);
                                    playheadCursor.setTranslationY(0);
                                    musicLayer.setTranslationY(0);
                                    layoutMode = layout;
                                    // floatView is used without a null check, so it must be
                                    // assigned before the first style change.
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    // A cancelled transition still commits its target style.
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        popToNormalAnimator.start();
                        break;
                    case Music:
                        if (normalToMusicAnimator == null) {
                            normalToMusicAnimator = ValueAnimator.ofFloat(0f, 1f);
                            normalToMusicAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // Opens the music row from 0 to 1 without moving the clip row.
                                    musicLayer.setOpenValue(value);
                                }
                            });
                            normalToMusicAnimator.setDuration(200);
                            normalToMusicAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layoutMode = layout;
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        normalToMusicAnimator.start();
                        break;
                    default:
                        break;
                }
                break;
            case Pop:
                switch (layout) {
                    case Normal:
                        if (normalFromPopAnimator == null) {
                            normalFromPopAnimator = ValueAnimator.ofFloat(0f, 1f);
                            normalFromPopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // A negative offset of -44 dp slides the views up from their
                                    // Pop positions toward the Normal clip top.
                                    float x = (clipDragState.clipTopMargin - clipDragState.largeSpacing) * value;
                                    clipDragState.setTranslationY(x);
                                    playheadCursor.setTranslationY(x);
                                    musicLayer.setTranslationY(x);
                                }
                            });
                            normalFromPopAnimator.setDuration(200);
                            normalFromPopAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    clipDragState.setTranslationY(0);
                                    playheadCursor.setTranslationY(0);
                                    musicLayer.setTranslationY(0);
                                    layoutMode = layout;
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        normalFromPopAnimator.start();
                        break;
                    case Music:
                        if (popFromMusicAnimator == null) {
                            popFromMusicAnimator = ValueAnimator.ofFloat(0f, 1f);
                            popFromMusicAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // Slides up as Pop to Normal does, while the music row opens
                                    // at the same rate.
                                    float x = (clipDragState.clipTopMargin - clipDragState.largeSpacing) * value;
                                    clipDragState.setTranslationY(x);
                                    playheadCursor.setTranslationY(x);
                                    musicLayer.setTranslationY(x);
                                    musicLayer.setOpenValue(value);
                                }
                            });
                            popFromMusicAnimator.setDuration(200);
                            popFromMusicAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    clipDragState.setTranslationY(0);
                                    playheadCursor.setTranslationY(0);
                                    musicLayer.setTranslationY(0);
                                    layoutMode = layout;
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        popFromMusicAnimator.start();
                        break;
                    default:
                        break;
                }
                break;
            case Music:
                switch (layout) {
                    case Normal:
                        if (musicToNormalAnimator == null) {
                            musicToNormalAnimator = ValueAnimator.ofFloat(0f, 1f);
                            musicToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // Closes the music row, from 1 down to 0.
                                    musicLayer.setOpenValue(1f - value);
                                }
                            });
                            musicToNormalAnimator.setDuration(200);
                            musicToNormalAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    layoutMode = layout;
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        musicToNormalAnimator.start();
                        break;
                    case Pop:
                        if (musicToPopAnimator == null) {
                            musicToPopAnimator = ValueAnimator.ofFloat(0f, 1f);
                            musicToPopAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // Slides down toward the Pop positions while the music row
                                    // closes.
                                    float x = (clipDragState.largeSpacing - clipDragState.clipTopMargin) * value;
                                    clipDragState.setTranslationY(x);
                                    playheadCursor.setTranslationY(x);
                                    musicLayer.setTranslationY(x);
                                    musicLayer.setOpenValue(1f - value);
                                }
                            });
                            musicToPopAnimator.setDuration(200);
                            musicToPopAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    clipDragState.setTranslationY(0);
                                    musicLayer.setTranslationY(0);
                                    playheadCursor.setTranslationY(0);
                                    layoutMode = layout;
                                    floatView.setState(layoutMode);
                                    requestLayout();
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                    onAnimationEnd(animation);
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                        }
                        musicToPopAnimator.start();
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Playhead time in ms, recomputed from scrollX in onBeforeScroll. setZoom uses it to keep the
     * same time under the playhead. The music, clip and pop views receive it along with their
     * screen position after each scroll.
     */
    protected long currentTime;

    /**
     * Called when the music row's add button is clicked.
     */
    protected ProgressPlugView.AddClickListener musicAddListener;


    protected DeleteIcon deleteIcon;

    protected ScaleRulerHolder anchorView;


    /**
     * End of the clip row in ms: the sum of clip lengths minus each transition overlap, set by
     * refreshClipPositions2.
     */
    protected long clipMaxTime;

    /**
     * Latest end time among the pop tracks and among the music tracks.
     */
    protected long popMaxTime, musicMaxTime;

    /**
     * Largest of the three end times. It sizes the ruler and the add button and sets the zoom-out
     * limit in getMaxScaleRuler.
     */
    protected long totalMaxTime;

    /**
     * One snap helper shared by every drag. Each handler resets it on UP or CANCEL, and setZoom
     * keeps its scale in step.
     */
    private SnapHelper dragHelper;

    /**
     * Holds the current scale. Its selected time is passed to each view together with
     * timePerPixel.
     */
    private TimeScale layoutConfig;


    /**
     * Top of the music row in the Normal and Music layouts.
     */
    protected int itemMinWidth = (int) DisplayUtils.dpToPx(getContext(), 129);

    /**
     * Top of the music row in the Pop layout.
     */
    protected int popItemWidth = (int) DisplayUtils.dpToPx(getContext(), 172);

 // 1像素宽 对应的毫秒
    protected float minZoom = (100f) / DisplayUtils.dpToPx(getContext(), 104);


    /**
     * Cache of the current zoom-out limit, rewritten by each getMaxScaleRuler call.
     */
    protected float flingMaxSpeed = (3000f) / DisplayUtils.dpToPx(getContext(), 52);

    /**
     * Floor for the zoom-out limit: 3000 ms per 52 dp, about 19.2 ms/px at 3 px/dp.
     */
    protected float flingMinSpeed = (3000f) / DisplayUtils.dpToPx(getContext(), 52);


    /**
     * Children are measured with the parent's own specs. Each holder measures only the views it
     * owns.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        clipDragState.onMeasure(widthMeasureSpec, heightMeasureSpec);
        itemManager.onMeasure(widthMeasureSpec, heightMeasureSpec);
        musicLayer.onMeasure(widthMeasureSpec, heightMeasureSpec);
        anchorView.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }


    /**
     * Each holder passes the new width to its views through setParentWidth.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        clipDragState.onSizeChanged(w, h, oldw, oldh);
        itemManager.onSizeChanged(w, h, oldw, oldh);
        musicLayer.onSizeChanged(w, h, oldw, oldh);
        anchorView.onSizeChanged(w, h, oldw, oldh);
    }


    /**
     * Child positions come from the holders alone, in the order ruler, music, clips, pop tracks.
     * All of them read layoutMode and sortProgress.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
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
        // under the children and playheadCursor draws over them.
        musicLayer.syncScrollX();
        deleteIcon.onDraw(canvas);
        super.dispatchDraw(canvas);
        playheadCursor.onDraw(canvas);
    }


    /**
     * Never negative. With the 7330 px total and 1080 px view from getChildTotalWidth, the range
     * is 6250 px, so full scroll brings the timeline end under the centre playhead.
     */
    @Override
    protected int getScrollRange() {
        return Math.max(0, getChildTotalWidth() - getWidth());
    }


    /**
     * Adds the view width to the longest of the clip, pop (popMaxTime) and music (musicMaxTime) times, so the
     * end can be scrolled to the centre playhead. For example, 60000 ms at 9.6 ms/px is 6250 px,
     * and with a 1080 px view the total is 7330.
     */
    @Override
    protected int getChildTotalWidth() {
        long maxProgress = 0;
        if (clipMaxTime > 0) {
            maxProgress = clipMaxTime;
        }
        if (popMaxTime > maxProgress) {
            maxProgress = popMaxTime;
        }
        if (musicMaxTime > maxProgress) {
            maxProgress = musicMaxTime;
        }
        return (int) (getWidth() + maxProgress / timePerPixel);
    }


    /**
     * Reports the scale at the start of a pinch.
     */
    @Override
    protected void onPinchStart() {
        if (playheadListener != null) {
            playheadListener.onScaleChanged(timePerPixel);
        }
    }


    /**
     * Scales by the span ratio: spreading the fingers from 200 to 400 px halves ms per px, from
     * 9.6 to 4.8, which zooms in. setZoom clamps the result, and onSeek fires only when the
     * ruler's selected time differs from its value before the change.
     */
    @Override
    protected void onPinchZoom(double oldSpan, double newSpan) {
        long oldProgress = anchorView.getCurrentTime();
        setZoom((float) (timePerPixel * (oldSpan / newSpan)));
        long currentProgress = anchorView.getCurrentTime();
        if (playheadListener != null
                && oldProgress != currentProgress) {
            playheadListener.onSeek(anchorView.getCurrentTime());
        }
    }


    /**
     * Reports the scale the pinch ended at.
     */
    @Override
    protected void onPinchEnd() {
        if (playheadListener != null) {
            playheadListener.onScaleFinished(timePerPixel);
        }
    }


    /**
     * Routes a touch captured by the current block to its owner. Pop blocks go to itemManager,
     * clip edge and Sort blocks to clipDragState, music blocks to musicLayer and Add to the
     * playhead cursor. Other block types are consumed without action.
     */
    @Override
    protected boolean onBlockedTouch(MotionEvent e) {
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
                playheadCursor.onTouchEnd(e);
                break;
            default:
                break;
        }
        // Stored after dispatch, so in the next event event.getX() - touchOffsetX is the movement
        // since this one.
        touchOffsetX = e.getX();
        return true;

    }


    @Override
    protected void onTouchDown(MotionEvent e) {
        playheadCursor.onTouchStart(e);
    }


    /**
     * Derives the playhead time from scrollX and reports it, unless a sort is running.
     */
    @Override
    protected void onBeforeScroll() {
        super.onBeforeScroll();
        currentTime = (long) (getScrollX() * timePerPixel);
        // At full scroll the time is raised to the longest track end, because the total width is
        // cut to whole pixels. At 9.6 ms/px a 60005 ms end gives 6250.5 px, cut to 6250, and 6250
        // * 9.6 = 60000. Without this step the playhead would stop 5 ms short.
        if (getScrollX() == (getChildTotalWidth() - getWidth())) {
            currentTime = clipMaxTime > currentTime ? clipMaxTime : currentTime;
            currentTime = popMaxTime > currentTime ? popMaxTime : currentTime;
            currentTime = musicMaxTime > currentTime ? musicMaxTime : currentTime;
        }
        // During a sort the scroll is driven by animations, so no time change is reported and rest
        // detection is not fed.
        if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Sort) {
            if (playheadListener != null) {
                playheadListener.onTimeChanged(currentTime, true);
            }
            lastScrollTime = System.currentTimeMillis();
        }
    }


    /**
     * After scrolling, each holder updates what depends on screen position: pop stacking, clip
     * start positions and music start positions.
     */
    @Override
    protected void onScrollUpdated() {
        super.onScrollUpdated();
        itemManager.layoutLeaningItems();
        clipDragState.refreshClipPositions();
        musicLayer.layoutMusicViews();
    }


    /**
     * Clamps the value to minZoom and getMaxScaleRuler(), then applies the scale to every holder,
     * the ruler and the snap helper. Finally it scrolls so that currentTime stays under the
     * playhead.
     */
    public void setZoom(float msPerPixel) {
        if (msPerPixel < minZoom) {
            msPerPixel = minZoom;
        } else if (msPerPixel > getMaxScaleRuler()) {
            msPerPixel = getMaxScaleRuler();
        }
        // A call with the current scale changes nothing unless the clamp moves it. This is how
        // removeItem and moveItem re-apply a lowered zoom-out limit.
        if (timePerPixel == msPerPixel) {
            return;
        }
        timePerPixel = msPerPixel;
        layoutConfig.setScale(timePerPixel);
        clipDragState.refreshClipScale();
        itemManager.applyZoomToItems();
        musicLayer.refreshLines();
        anchorView.refreshRuler();
        dragHelper.setScale(timePerPixel);

        // Keeps the same time centred: currentTime 30000 ms at 4.8 ms/px gives scrollX 6250.
        scrollToPosition((int) (currentTime / msPerPixel), 0);
        requestLayout();
    }


    /**
     * Returns the zoom-out limit that fits the whole timeline into the thumbnails that fit across
     * the screen, never below flingMinSpeed.
     */
    public float getMaxScaleRuler() {
        // Counts whole 52 dp thumbnails across the screen width. A 1080 px screen at 3 px/dp, with
        // 156 px thumbnails, gives 6.
        int frameCount = (int) (DisplayUtils.getScreenWidth(getContext()) / DisplayUtils.dpToPx(getContext(), 52));
        // Spreads totalMaxTime over those thumbnails: 120000 ms over 6 * 52 dp = 936 px is about
        // 128 ms/px. For 10000 ms the result, about 10.7, is raised to the 19.2 floor.
        flingMaxSpeed = totalMaxTime / DisplayUtils.dpToPx(getContext(), frameCount * 52f);
        if (flingMaxSpeed < flingMinSpeed) {
            flingMaxSpeed = flingMinSpeed;
        }
        return flingMaxSpeed;
    }


    /**
     * Each of the three end-time setters recomputes totalMaxTime and resizes the ruler and the add
     * button.
     */
    public void setClipMaxTime(long progress) {
        clipMaxTime = progress;
        updateTotalMaxTime();
    }


    public void setPopMaxTime(long progress) {
        popMaxTime = progress;
        updateTotalMaxTime();
    }


    public void setMusicMaxTime(long progress) {
        musicMaxTime = progress;
        updateTotalMaxTime();
    }


    private void updateTotalMaxTime() {
        totalMaxTime = Math.max(Math.max(popMaxTime, musicMaxTime), clipMaxTime);
        musicLayer.updateProgress();
        anchorView.applyTotalProgress();
    }


    /**
     * For a left clip trim with a selected clip, stores the clip's end time and the current
     * scrollX. setItemRange uses them to hold the clip's right edge still on screen while the left
     * edge changes the length.
     */
    @Override
    protected void setTouchBlock(TouchBlocker.BlockType blockType) {
        super.setTouchBlock(blockType);
        if (blockType == TouchBlocker.BlockType.ClipLeft && clipDragState.selectedClip != null) {
            clipDragState.dragStartTime = clipDragState.selectedClip.startTime + clipDragState.selectedClip.length;
            clipDragState.dragEndTime = getScrollX();
        }
        // Resets the movement base for snapping to the touch that set the block.
        touchOffsetX = touchX;
    }


    // Snap point for a clip: the source time that lies under the playhead.
    protected void updateClipSnapPoints(ClipBean clip) {
        HashSet<Long> snapTimes = new HashSet<>();
        // Timeline playhead time mapped into the clip's source time. With scrollX 1000 px at 10
        // ms/px, startTime 8000 and trimEnd 500, this gives 2500.
        snapTimes.add((long) (getScrollX() * timePerPixel - clip.startTime + clip.trimEnd));
        dragHelper.setSnapPoints(snapTimes);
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
        // Dragging any clip leaves out every clip edge, not just the dragged clip's own.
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
        // The playhead time is always one of the snap points.
        snapTimes.add((long) (getScrollX() * timePerPixel));
        // Beats are skipped while a music track is being dragged.
        if (!(exclude instanceof MusicBean)) {
            for (MusicBean music : musicLayer.lineList) {
                for (Long beatTime : music.beats) {
                    // Beats are source times. Only those from trimStart to trimStart + length are
                    // used, each moved onto the timeline by startTime - trimStart. The break
                    // assumes the beats are in ascending order.
                    if (beatTime != null && beatTime >= music.trimStart) {
                        if (beatTime > music.trimStart + music.length) {
                            break;
                        }
                        // With trimStart 2000 and startTime 10000, a beat at 3500 snaps at 11500.
                        snapTimes.add(beatTime - music.trimStart + music.startTime);
                    }
                }
            }
        }
        dragHelper.setSnapPoints(snapTimes);
    }


    /**
     * A 50 ms pulse used for long presses and drag starts.
     */
    protected void vibrateOnce() {
        if (vibrator != null) {
            vibrator.vibrate(50L);
        }
    }


    public ThumbnailManager getThumbnailManager() {
        return thumbnailManager;
    }


    /**
     * Stops thumbnail work and any pending rest poll.
     */
    public void release() {
        if (thumbnailManager != null) {
            thumbnailManager.release();
        }
        removeCallbacks(flingRunnable);
    }


    /**
     * Holds the time ruler. It is laid out from the centre, so time 0 lines up with the playhead
     * at scroll 0.
     */
    class ScaleRulerHolder {

        /**
         * Built when the holder is created, so viewProvider must already be set.
         */
        TimeRulerView rulerView = new TimeRulerView(getContext(), viewProvider);


        ScaleRulerHolder() {
            rulerView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            addView(rulerView);
        }


        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            rulerView.measure(widthMeasureSpec, heightMeasureSpec);
        }


        /**
         * The left edge is width / 2 plus the ruler's own x offset. The size comes from the
         * ruler's wanted width and height.
         */
        public void onLayout(boolean changed, int l, int t, int r, int b) {
            rulerView.layout(getWidth() / 2 + rulerView.getXOffset(), 0,
                    (int) (getWidth() / 2 + rulerView.getXOffset() + rulerView.getHopeWidth()),
                    (int) rulerView.getHopeHeight());
        }


        public void onSizeChanged(int w, int h, int oldw, int oldh) {
            rulerView.setParentWidth(getWidth());
        }


        public void refreshRuler() {
            rulerView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
        }


        /**
         * The ruler's length follows totalMaxTime.
         */
        public void applyTotalProgress() {
            rulerView.setTotalProgress(totalMaxTime);
            rulerView.updateHopeSize();
            requestLayout();
        }


        public void setSortAnimF(float sortAnimF) {
            rulerView.setSortAnimF(sortAnimF);
        }


        /**
         * The time layoutConfig reports as selected. onPinchZoom reads it before and after a zoom.
         */
        public long getCurrentTime() {
            return layoutConfig.getSelectedTime();
        }
    }



    /**
     * Music row: keeps music beans in insertion order with one MusicTrackView each, plus the add
     * button. It turns edge and centre drags into MusicDragListener calls.
     */
    class LineLayerHolder {

        private float touchStartX;

        float moveOffsetX;


        /**
         * The music bean being dragged. It is set by a long press or an edge touch and read by the
         * drag handlers.
         */
        protected MusicBean selectedMusic;

        /**
         * Insertion order is also drawing order, since refreshMusicViews re-adds the views in this
         * order.
         */
        LinkedList<MusicBean> lineList = new LinkedList<>();

        HashMap<MusicBean, MusicTrackView> lineViewMap = new HashMap<>();

        

        LineLayerHolder() {
            // addButton is a field initializer, so it is already built here even though it is
            // declared further down.
            addButton.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            addButton.setListener(new ProgressPlugView.AddClickListener() {
                @Override
                public void onClick() {
                    if (musicAddListener != null) {
                        musicAddListener.onClick();
                    }
                }
            });
            addView(addButton);
        }


        /**
         * Removing and re-adding a view puts it last in the child list, so it draws over the
         * others.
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


        /**
         * Moves every music view and the add button together during the Normal and Pop slides.
         */
        public void setTranslationY(float translationY) {
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.setTranslationY(translationY);
                }
            }
            addButton.setTranslationY(translationY);
        }


        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
            addButton.measure(widthMeasureSpec, heightMeasureSpec);
        }


        public void onLayout(boolean changed, int l, int t, int r, int b) {
            // Any non-zero sortProgress collapses the add button and all music views to zero size.
            if (sortProgress != 0) {
                addButton.layout(0, 0, 0, 0);
                for (MusicBean music : lineList) {
                    MusicTrackView lineView = lineViewMap.get(music);
                    if (lineView != null) {
                        lineView.layout(0, 0, 0, 0);
                    }
                }
            } else {
                // Music views sit at startTime / timePerPixel + width / 2 plus their x offset.
                // startTime 9600 at 9.6 ms/px in a 1080 px view gives 1540.
                switch (layoutMode) {
                    case Pop:
                        // The add button's left is pinned at width / 2. syncScrollX gives it the
                        // scroll position on each frame.
                        addButton.layout(getWidth() / 2, popItemWidth,
                                (int) (addButton.getHopeWidth() + getWidth() / 2),
                                (int) (addButton.getHopeHeight() + popItemWidth));
                        for (MusicBean music : lineList) {
                            MusicTrackView lineView = lineViewMap.get(music);
                            if (lineView != null) {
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
                        addButton.layout(getWidth() / 2, itemMinWidth,
                                (int) (addButton.getHopeWidth() + getWidth() / 2),
                                (int) (addButton.getHopeHeight() + itemMinWidth));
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
            addButton.setParentWidth(getWidth());
        }


        public void refreshLines() {
            addButton.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            for (MusicBean music : lineList) {
                MusicTrackView lineView = lineViewMap.get(music);
                if (lineView != null) {
                    lineView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                }
            }
        }


        /**
         * The last open value, handed to music views created later so they match the row's current
         * state.
         */
        private float openValue;

        /**
         * Pixel distance from the finger to the dragged edge, or to the track start for a centre
         * drag, fixed when the drag starts. Each move places the edge at the finger minus this
         * offset.
         */
        float anchorX;
//每一行的对应view

        /**
         * Uses the viewProvider value set when this holder is constructed.
         */
        ProgressPlugView addButton = new ProgressPlugView(getContext(), viewProvider);


        /**
         * Created on first request and returned on every later call.
         */
        TrackListener layerAdapter;


        public TrackListener obtainMusicApi() {
            if (layerAdapter == null) {
                layerAdapter = new TrackListener() {
                    @Override
                    public void addTrack(MusicBean musicBean) {
                        // The API methods check that they run on the main thread, except
                        // removeAll.
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        lineList.add(musicBean);

                        MusicTrackView musicView = new MusicTrackView(getContext(), musicBean, viewProvider);

                        //播放点,起始点 回调
                        musicView.setMusicPointListener(new MusicPointListener.MusicPointCallback() {
                            // Forwards the track's changed range, in music time, to
                            // musicDragListener.
                            @Override
                            public void onPointChanged(Long startMusicTime, Long endMusicTime) {
                                if (musicDragListener != null) {
                                    musicDragListener.onRangeChanged(startMusicTime, endMusicTime);
                                }
                            }
                        });

                        // The view gets the current width, scale and open value before it is
                        // added, so it lays out like the existing ones.
                        musicView.setParentWidth(getWidth());
                        musicView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                        musicView.setOpenValue(openValue);
                        musicView.setListener(new MusicTrackView.MusicListener() {
                            @Override
                            public void onClick(MusicBean musicBean) {
                                setSelectedItem(musicBean, true);
                            }

                            @Override
                            public void onLongPress(MusicBean musicBean1) {
                                // A long press starts a centre drag. anchorX keeps the grab offset
                                // from the touch x, and MusicCenter routes the following moves to
                                // dragMusicCenter, which has no DOWN step of its own.
                                selectedMusic = musicBean1;
                                anchorX = touchX - getWidth() / 2 + getScrollX() - musicBean1.startTime / timePerPixel;
                                setTouchBlock(TouchBlocker.BlockType.MusicCenter);
                                vibrateOnce();
                                setSelectedItem(musicBean1, true);
                            }

                            @Override
                            public void onLeftEdgeTouch(MotionEvent event, MusicBean musicBean) {
                                // The event arrives in the track view's coordinates.
                                // offsetLocation moves it into this view's visible coordinates
                                // before dispatch, so the drag handler sees the same x as for
                                // later moves. The block is set first so dispatchMusicDrag picks
                                // the left handler.
                                selectedMusic = musicBean;

                                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                                if (musicTrackView == null) {
                                    return;
                                }

                                setTouchBlock(TouchBlocker.BlockType.MusicLeft);
                                setSelectedItem(musicBean, true);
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
                                setSelectedItem(musicBean, true);
                                event.offsetLocation(musicTrackView.getLeft() - getScrollX(), musicTrackView.getTop());
                                dispatchMusicDrag(event);
                            }
                        });
                        lineViewMap.put(musicBean, musicView);
                        addView(musicView);

                        // The new track may extend the timeline. All music views are then
                        // restacked.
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
                        // Shrinks musicMaxTime if the removed track was the one ending last.
                        updateMaxTime();
                    }

                    @Override
                    public MusicBean findTrackById(String uniqueId) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotEmpty(uniqueId);

                        // Linear search by engineId. It returns null when no track matches.
                        for (MusicBean musicBean : lineList) {
                            if (musicBean.engineId.equals(uniqueId)) {
                                return musicBean;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void setTrackTimeRange(MusicBean musicBean, TimelineRange range) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);
                        // Any negative field is only logged through scrollListener and changes
                        // nothing.
                        if (range.innerStart >= 0 && range.newLength >= 0 && range.outStart >= 0) {
                            // The block flags follow adjustType on every valid call, even when the
                            // values are unchanged.
                            if (range.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                                touchBlockState.setTouchBlocked(true);
                                touchBlockState.setInterceptBlocked(true);
                            } else {
                                touchBlockState.setTouchBlocked(false);
                                touchBlockState.setInterceptBlocked(false);
                            }
                            // outStart maps to startTime, innerStart to trimEnd and newLength to
                            // length.
                            if (musicBean.startTime != range.outStart || musicBean.trimEnd != range.innerStart || musicBean.length != range.newLength) {
                                musicBean.startTime = range.outStart;
                                musicBean.trimEnd = range.innerStart;
                                musicBean.length = range.newLength;

                                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                                if (musicTrackView != null) {
                                    musicTrackView.updateHopeSize();
                                    requestLayout();
                                }
                            }
                            // Runs for every valid range, so end times stay current even without a
                            // size change.
                            updateMaxTime();
                        } else {
                            scrollListener.onEvent("MusicBean setTimeRange length=" + range.newLength + ",innerTotalProgress=" + range.innerStart + ",newOutStart=" + range.outStart);
                        }
                    }

                    @Override
                    public void setAddMusicText(String text) {
                        Preconditions.checkMainThread();
                        addButton.setLabel(text);
                    }

                    @Override
                    public void setNameHidden(boolean hidden) {
                        Preconditions.checkMainThread();

                        // Acts only when a music track is selected.
                        if (selectedItem instanceof MusicBean) {
                            MusicTrackView view = lineViewMap.get(selectedItem);
                            if (view != null) {
                                view.setNameHidden(hidden);
                            }
                        }
                    }

                    @Override
                    public void updateTrack(MusicBean musicBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(musicBean);

                        MusicTrackView musicView = lineViewMap.get(musicBean);
                        if (musicView != null) {
                            // The track's points are reset, then its size is recomputed and the
                            // row relayouts.
                            musicView.resetMusicPoints();

                            musicView.updateHopeSize();
                            requestLayout();
                        }
                        updateMaxTime();
                    }

                    @Override
                    public void removeAll() {
                        // Views are removed bean by bean, then the list is cleared.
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
                    public void setWaveform(MusicBean musicBean, int channelCount, Float[] waveValues) {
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
         * Finds the latest music end: tracks at 0 + 5000 and 3000 + 4000 give 7000. The end clip
         * and the add button are then resized to match.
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


        /**
         * Re-adds the music views in list order so they draw over earlier children, then lifts the
         * selected music track to the top.
         */
        public void refreshMusicViews() {
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicView = lineViewMap.get(musicBean);
                if (musicView != null) {
                    removeView(musicView);//重新添加,放到最上层
                    addView(musicView);

                    musicView.updateHopeSize();
                    musicView.invalidate();
                }
            }
            if (selectedItem instanceof MusicBean) {
                MusicTrackView musicTrackView = lineViewMap.get(selectedItem);
                if (musicTrackView != null) {
                    removeView(musicTrackView);
                    addView(musicTrackView);
                }
            }
        }


        public void updateProgress() {
            addButton.setTotalProgress(totalMaxTime);
            addButton.updateHopeSize();
            requestLayout();
        }


        /**
         * Called from every dispatchDraw, before the children draw.
         */
        public void syncScrollX() {
            addButton.setTimeLineScrollX(getScrollX());
        }


        //region 拖动音轨

        //拖动左边
        private void dragMusicLeft(MotionEvent event) {
            // With no listener or no target the block is cleared, so later touches are no longer
            // sent here.
            if (musicDragListener == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // The grab offset from the left edge is fixed on DOWN.
                anchorX = event.getX() - getWidth() / 2 + getScrollX() - selectedMusic.startTime / timePerPixel;
            }

            // The time at which the left edge should sit for the current finger x.
            long newProgress = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);

            newProgress = dragHelper.snapTo(event.getX() - touchOffsetX, newProgress, selectedMusic.startTime);//吸附

            // Example: startTime 10000, trimEnd 2000, length 5000, edge dragged to 8000. Then
            // changed is -2000, giving trimEnd 0, start 8000 and length 7000.
            long changed = newProgress - selectedMusic.startTime;
            // The in-point cannot move before 0.
            if (selectedMusic.trimEnd + changed < 0) {
                changed = -selectedMusic.trimEnd;
            }
            // The left edge cannot pass the right edge. At that point the length becomes 0.
            if (newProgress > selectedMusic.startTime + selectedMusic.length) {
                newProgress = selectedMusic.startTime + selectedMusic.length;
                changed = selectedMusic.length;
            }

            long innerTempProgress = selectedMusic.trimEnd + changed;
            long length = selectedMusic.length - changed; //音轨的时间


            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    musicDragListener.onDragMusic(selectedMusic, innerTempProgress, newProgress, length, MoveState.Start, MusicDragListener.Anchor.Left);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // A MOVE is reported only when one of the three values differs from the bean.
                    if (selectedMusic.trimEnd != innerTempProgress ||
                            selectedMusic.startTime != newProgress ||
                            selectedMusic.length != length) {
                        musicDragListener.onDragMusic(selectedMusic, innerTempProgress, newProgress, length, MoveState.Ing, MusicDragListener.Anchor.Left);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    // End reports the bean's current values, as set back through
                    // setTrackTimeRange, not the last computed ones.
                    dragHelper.reset();
                    musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }


        //拖动右边
        private void dragMusicRight(MotionEvent event) {
            if (musicDragListener == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            // For the right edge, the grab offset is measured from the track's end.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                anchorX = event.getX() - getWidth() / 2 + getScrollX() - (selectedMusic.startTime + selectedMusic.length) / timePerPixel;
            }

            // Here changed holds the candidate end time.
            long changed = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);

            changed = dragHelper.snapTo(event.getX() - touchOffsetX, changed, selectedMusic.startTime + selectedMusic.length);

            // The source left after the in-point caps the end. startTime 10000, trimStart 30000
            // and trimEnd 2000 allow ends from 10000 to 38000.
            long maxClipLength = selectedMusic.trimStart - selectedMusic.trimEnd;
            if (changed > selectedMusic.startTime + maxClipLength) {
                changed = selectedMusic.startTime + maxClipLength;
            } else if (changed < selectedMusic.startTime) {
                changed = selectedMusic.startTime;
            }

            long length = changed - selectedMusic.startTime;

            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN: {
                    musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, length, MoveState.Start, MusicDragListener.Anchor.Right);
                }
                break;
                case MotionEvent.ACTION_MOVE: {
                    // Reported only when the length differs from the bean's.
                    if (length != selectedMusic.length) {
                        musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, length, MoveState.Ing, MusicDragListener.Anchor.Right);
                    }
                }
                break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL: {
                    dragHelper.reset();
                    musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Right);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }


        //拖动中间
        private void dragMusicCenter(MotionEvent event) {
            if (musicDragListener == null || selectedMusic == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            // There is no DOWN case: anchorX was set by the long press that started this drag.
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE: {
                    long newProgress = (long) ((event.getX() - anchorX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    newProgress = dragHelper.snapToWithBounds(event.getX() - touchOffsetX, newProgress, selectedMusic.length + newProgress, selectedMusic.startTime, selectedMusic.startTime + selectedMusic.length);
                    // The start is clamped at time 0 and a move is reported only when the start
                    // changes.
                    if (newProgress < 0) newProgress = 0;
                    if (newProgress != selectedMusic.startTime) {
                        musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, newProgress, selectedMusic.length, MoveState.Ing, MusicDragListener.Anchor.Center);
                    }
                }
                break;

                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    dragHelper.reset();
                    musicDragListener.onDragMusic(selectedMusic, selectedMusic.trimEnd, selectedMusic.startTime, selectedMusic.length, MoveState.End, MusicDragListener.Anchor.Center);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                }
                break;
            }
        }


        /**
         * 移动音轨入口
         */
        public void dispatchMusicDrag(MotionEvent event) {
            // Other block types are ignored.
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

        public void setOpenValue(float openValue) {
            // Stored so that tracks added later open to the same value.
            this.openValue = openValue;
            addButton.setOpenValue(openValue);
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                if (musicTrackView != null) {
                    musicTrackView.setOpenValue(openValue);
                }
            }
        }


        /**
         * Each music view gets its on-screen x and the playhead time after a scroll.
         */
        public void layoutMusicViews() {
            for (MusicBean musicBean : lineList) {
                MusicTrackView musicTrackView = lineViewMap.get(musicBean);
                if (musicTrackView != null) {
                    musicTrackView.setStartPosition(musicTrackView.getX() - getScrollX(), currentTime);
                }
            }
        }
    }





    //endregion

    class ClipDragState {

        /**
         * The clip being reordered. It is set by startSort and cleared when the end-of-sort
         * animation finishes.
         */
        ClipBean fromItem;

        /**
         * The clip whose edge is being dragged, set by the edge-touch callbacks.
         */
        ClipBean selectedClip;

        int dragDirection;

        /**
         * Written by setTouchBlock for a left trim: dragStartTime holds the clip's end time in ms
         * and dragEndTime holds the scrollX in px.
         */
        long dragStartTime, dragEndTime;
 // 默认值0
        ItemListener clipEditor;

        /**
         * Sort enter and exit animations, rebuilt for each sort.
         */
        private ValueAnimator fadeInAnimator, endAnimator;

        /**
         * Pixel offset from the finger to the dragged clip edge, fixed on DOWN.
         */
        float clipTouchOffsetX;


        /**
         * Clip row top in the Normal and Music layouts.
         */
        int clipTopMargin = (int) DisplayUtils.dpToPx(getContext(), 74.0F);

        /**
         * Clip row top in the Pop layout. Its gap to clipTopMargin is the slide distance in
         * setState.
         */
        int largeSpacing = (int) DisplayUtils.dpToPx(getContext(), 118.0F);

        /**
         * Transition icon tops for the Normal and Pop layouts.
         */
        int crossTopNormal = (int) DisplayUtils.dpToPx(getContext(), 84.0F);

        int crossTopPop = (int) DisplayUtils.dpToPx(getContext(), 128.0F);

        int crossWidth = (int) DisplayUtils.dpToPx(getContext(), 26.0F);

        int crossHeight = (int) DisplayUtils.dpToPx(getContext(), 32.0F);

        /**
         * Gap kept to the left of the end view when there are no clips.
         */
        int paddingTotal = (int) DisplayUtils.dpToPx(getContext(), 19.0F) * 2;

        /**
         * Clips in timeline order. refreshClipPositions2 rewrites each clip's index and startTime
         * from this order.
         */
        LinkedList<ClipBean> clips = new LinkedList<>();

        /**
         * Each clip has one clip view, one transition view and one key-frame view, all keyed by
         * the bean itself.
         */
        HashMap<ClipBean, ClipTimelineView> clipViews = new HashMap<>();

        HashMap<ClipBean, CrossView> crossViews = new HashMap<>();

        HashMap<ClipBean, PositionKeyFrameView> drawableViews = new HashMap<>();

        //尾视图
        TrimInfo endClip = new TrimInfo();

        /**
         * Draws the end span after the last clip, sized by endClip.
         */
        ClipBorderView headView;


        /**
         * Sits just left of the first clip, or of the end view when there are no clips. A click
         * calls clipListener.onDragStart.
         */
        ClipPreSettingView preSettingView;


        /**
         * Working order during a sort. endSort copies it into clips.
         */
        LinkedList<ClipBean> clipQueue;


        /**
         * Reads layoutConfig, viewProvider and timePerPixel from the outer view, so layoutConfig
         * must be set before this state is created. Both child views are added to the outer view
         * here.
         */
        ClipDragState() {
            // moveInAnimator is a field initializer, so it already exists here even though it is
            // declared later. The other animators are built in this constructor.
            moveInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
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
            // Re-blends the other clips toward their new slots. It is restarted each time the
            // insert slot changes.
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
            headView = new ClipBorderView(getContext(), endClip, viewProvider);
            headView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            addView(headView);
            // Measured with margins, so it is added with FrameLayout params.
            preSettingView = new ClipPreSettingView(getContext());
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
            addView(preSettingView, layoutParams);
            preSettingView.setOnClickListener(this::onPreSettingClick);
        }


        final void onPreSettingClick(View view) {
            if (clipListener != null) {
                clipListener.onDragStart();
            }
        }


        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.measure(widthMeasureSpec, heightMeasureSpec);
                }
                // Transition views are measured only for clips that have a default transition.
                if (clip.defaultTransition != null) {
                    CrossView crossView = crossViews.get(clip);
                    if (crossView != null) {
                        crossView.measure(widthMeasureSpec, heightMeasureSpec);
                    }
                }
            }
            headView.measure(widthMeasureSpec, heightMeasureSpec);
            measureChildWithMargins(preSettingView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        }


        /**
         * Places clips by their start time, the end view at endClip, transitions at the clip
         * joins, key-frame icons above the clips and the pre-setting view before the first clip.
         * While sorting, clips blend toward fixed-width slots and the other views collapse.
         */
        public void onLayout(boolean changed, int l, int t, int r, int b) {

            if (sortProgress != 0f) {
                //在时间线位置与排序位置之间插值
                int count = 0;
                for (int i = 0; i < clips.size(); i++) {
                    ClipBean clip = clips.get(i);
                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                    if (clipTimelineView != null) {
                        // Timeline slot and sorted slot for clip i. The sorted slot is
                        // thumbnailSize * i from the centre, so all clips end up equally spaced.
                        int startLeft = (int) (clip.startTime / timePerPixel) + clipTimelineView.getXOffset() + getWidth() / 2;
                        int startRight = (int) (startLeft + clipTimelineView.getHopeWidth());
                        int sortLeft = (int) (clipTimelineView.getThumbnailSize() * i + clipTimelineView.getXOffset() + getWidth() / 2);
                        int sortRight = (int) (sortLeft + clipTimelineView.getSortWidth());
                        // Interpolates between the timeline slot and the sorted slot. At
                        // sortProgress 0 the clip sits at startLeft, and at 1 it sits at sortLeft.
                        // For example, startLeft 300, sortLeft 100 and sortProgress 0.5 give 300 +
                        // 0.5 * (100 - 300) = 200.
                        int finalLeft = (int) (startLeft + sortProgress * (-startLeft + sortLeft));
                        int finalTop = (int) (clipTopMargin + clipTimelineView.getYOffset());
                        int finalRight = (int) (startRight + sortProgress * (-startRight + sortRight));
                        int finalBottom = (int) (finalTop + clipTimelineView.getHopeHeight());
                        clipTimelineView.layout(finalLeft, finalTop, finalRight, finalBottom);

                        if (clip.defaultTransition != null) {
                            CrossView crossView = crossViews.get(clip);
                            if (crossView != null) {
                                crossView.layout(0, 0, 0, 0);
                            }
                        }
                        PositionKeyFrameView drawableView = drawableViews.get(clip);
                        if (drawableView != null) {
                            drawableView.layout(0, 0, 0, 0);
                        }
                        // Only the first clip with a view positions the pre-setting view. getX
                        // includes translation, so it follows where that clip is drawn.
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
                // The end view is hidden while sorting.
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
                        // The end view starts at endClip.startTime, right after the last clip.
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
                                // The key-frame view spans the clip inset by 38 dp on each side,
                                // widened by half an icon, and sits 5 dp above the clip's top.
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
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
                                        // The last clip's transition view is collapsed, since no
                                        // clip follows it. clip.index equals the list position
                                        // after refreshClipPositions2.
                                        if (clip.index != clips.size() - 1) {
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
                        // With no clips, the pre-setting view sits paddingTotal to the left of the
                        // end view.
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
                    // Same placement as Normal, except that the clip row uses largeSpacing as its
                    // top and transitions use crossTopPop.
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
                                int startTop = (int) (largeSpacing);
                                int startBottom = (int) (startTop + clipTimelineView.getHopeHeight());
                                clipTimelineView.layout(startLeft,
                                        startTop,
                                        startRight,
                                        startBottom);

                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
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
         * Lays the clips end to end, each overlapping the next by its own transition length. A
         * 5000 ms clip with a 500 ms transition, then a 4000 ms clip, start at 0 and 4500 and end
         * at 8500. It also rewrites index, updates clipMaxTime and the end clip, and relayouts.
         */
        public void refreshClipPositions2() {
            long currentTime = 0;
            for (int i = 0; i < clips.size(); i++) {
                ClipBean clip = clips.get(i);
                clip.index = i;
                clip.startTime = currentTime;
                currentTime += clip.length;
                if (clip.defaultTransition != null) {
                    currentTime -= clip.defaultTransition.duration;
                }
            }
            setClipMaxTime(currentTime);
            updateEndClipBounds();
            requestLayout();
        }


        /**
         * 连接前后片段，进行片段转场匹配
         */
        public void linkPreviousClips() {
            // Each clip's incoming transition is the previous clip's default transition, and the
            // first clip has none. This is needed after any change of order.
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
         * Sets the stacking order: clip views, then transition views above them, then the selected
         * clip on top. Clip views are also resized and redrawn.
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
         * With the pop or music time past clipMaxTime, the end clip stretches to the larger one.
         * Otherwise it has zero length at clipMaxTime.
         */
        public void updateEndClipBounds() {
            // Example: a clip end of 8500, pop end of 12000 and music end of 10000 give an end
            // span from 8500 to 12000.
            if (popMaxTime > clipMaxTime || musicMaxTime > clipMaxTime) {
                long mix = Math.max(popMaxTime, musicMaxTime);
                endClip.startTime = clipMaxTime;
                endClip.endTime = mix;
            } else {
                endClip.startTime = clipMaxTime;
                endClip.endTime = clipMaxTime;
            }
            headView.updateHopeSize();
            requestLayout();
        }


        private ValueAnimator moveInAnimator = ValueAnimator.ofFloat(0f, 1f);

        private ValueAnimator moveOutAnimator;

        private ValueAnimator fadeAnimator;

        /**
         * 0 while the dragged clip follows the finger, 1 when it sits in the drop zone.
         */
        private float moveProgress = 0f;

        /**
         * Progress of the current re-blend of the other clips.
         */
        private float fadeProgress = 0f;


        /**
         * Routes the touch by block to the left trim, the right trim or the sort.
         */
        public void dispatchClipTouch(MotionEvent event) {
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


        /**
         * Left trim: converts the finger position into a new in-point and length, clamps them and
         * reports them with the drag phase. The bean itself is left unchanged here.
         */
        private void handleClipStartDrag(MotionEvent event) {
            if (clipListener == null || selectedClip == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            // On DOWN the snap point is set to the playhead's source time and the grab offset is
            // fixed.
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                updateClipSnapPoints(selectedClip);
                clipTouchOffsetX = event.getX() - getWidth() / 2 + getScrollX() - selectedClip.startTime / timePerPixel;
            }
            // Block flags are cleared on each event and set again only at a clamp.
            touchBlockState.setTouchBlocked(false);
            touchBlockState.setInterceptBlocked(false);
            //当前视图的偏移
            long eventTime = (long) ((event.getX() - clipTouchOffsetX - getWidth() / 2 + getScrollX()) * timePerPixel);
            // dt is how far the left edge moves in timeline time. The in-point moves by the same
            // amount.
            long dt = eventTime - selectedClip.startTime;
            long endTime = selectedClip.trimEnd + dt;

            // 实际时间上的偏移
            long offsetX = dragHelper.snapTo(event.getX() - touchOffsetX, endTime, selectedClip.trimEnd)
                    - selectedClip.trimEnd;

            //边界对齐
            if (selectedClip.trimEnd + offsetX < 0) {
                // The in-point has a floor of 0.
                offsetX = -selectedClip.trimEnd;
                touchBlockState.setTouchBlocked(true);
                touchBlockState.setInterceptBlocked(true);
            } else if (eventTime > selectedClip.startTime + selectedClip.length - selectedClip.position) {
                offsetX = selectedClip.length - selectedClip.position;
                touchBlockState.setTouchBlocked(true);
                touchBlockState.setInterceptBlocked(true);
            }

            // Example: trimEnd 1000, length 6000, edge moved 2000 ms right. That gives trimEnd
            // 3000 and dur 4000.
            long trimStart = selectedClip.startTime;
            long trimEnd = selectedClip.trimEnd + offsetX;
            long dur = selectedClip.length - offsetX;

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
                case MotionEvent.ACTION_CANCEL: {
                    dragHelper.reset();
                    clipListener.onDragClip(selectedClip, trimEnd, dur, MoveState.End, ClipEventListener.DragEdge.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
                }
            }
        }


    /**
     * The current insert slot during a sort, starting at the dragged clip's index.
     */
    int sortIndex;



    /**
     * Right trim: the finger sets a new end time, clamped between startTime + position and
     * startTime plus the source left after the in-point.
     */
    private void handleTrimTouch(MotionEvent event) {
      if (clipListener != null && selectedClip != null) {

        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
          clipTouchOffsetX = event.getX() - getWidth() / 2 + getScrollX() -
                  (selectedClip.startTime + selectedClip.length) / timePerPixel;
        }

        long time = (long) (timePerPixel * (event.getX() - clipTouchOffsetX - getWidth() / 2 + getScrollX()));
        time = dragHelper.snapTo(event.getX() - touchOffsetX, time,
                selectedClip.startTime + selectedClip.length);

        touchBlockState.setTouchBlocked(false);
        touchBlockState.setInterceptBlocked(false);
        // Example: startTime 4000, trimStart 20000, trimEnd 1000 and position 1000 allow ends from
        // 5000 to 23000.
        long maxClipDuration = selectedClip.trimStart - selectedClip.trimEnd;
        if (time >= selectedClip.startTime + maxClipDuration) {
          time = selectedClip.startTime + maxClipDuration;
          touchBlockState.setTouchBlocked(true);
          touchBlockState.setInterceptBlocked(true);
        } else if (time <= selectedClip.startTime + selectedClip.position) {
          time = selectedClip.startTime + selectedClip.position;
          touchBlockState.setTouchBlocked(true);
          touchBlockState.setInterceptBlocked(true);
        }
        long length = time - selectedClip.startTime;

        if (selectedClip.isEndFilm) {
          dragHelper.reset();
          setTouchBlock(TouchBlocker.BlockType.Null);
          return;
        }

        switch (event.getActionMasked()) {
          case MotionEvent.ACTION_DOWN:
            clipListener.onDragClip(selectedClip, selectedClip.startTime, length, MoveState.Start, ClipEventListener.DragEdge.Right);
            break;
          case MotionEvent.ACTION_MOVE:
            // Reported only when the length changes.
            if (length != selectedClip.length) {
              clipListener.onDragClip(selectedClip, selectedClip.startTime, length, MoveState.Ing, ClipEventListener.DragEdge.Right);
            }
            break;

          case MotionEvent.ACTION_CANCEL:
          case MotionEvent.ACTION_UP:
            dragHelper.reset();
            // End reports the bean's current length.
            clipListener.onDragClip(selectedClip, selectedClip.startTime, selectedClip.length, MoveState.End, ClipEventListener.DragEdge.Right);
            setTouchBlock(TouchBlocker.BlockType.Null);
        }
      }
    }



    /**
     * Enters sort mode. Clips shrink to equal slots, the view scrolls so the dragged clip's slot
     * is under the finger, and the delete icon appears.
     */
    void startSort(ClipBean item) {
      // Ignored while a sort is still on screen.
      if (item == null || sortProgress != 0) {
        return;
      }
      fromItem = item;
      animStartTime = currentTime;
      setTouchBlock(TouchBlocker.BlockType.Sort);
      // animEndTime holds the scrollX to return to after the sort.
      animEndTime = getScrollX();
      // animDuration starts equal to it, then becomes the scroll target below.
      animDuration = animEndTime;
      sortIndex = clips.indexOf(fromItem);

      clipQueue.clear();
      clipQueue.addAll(clips);

      for (int i = 0; i < clips.size(); i++) {
        ClipBean clip = clips.get(i);
        ClipTimelineView clipItem = clipViews.get(clip);
        // End-film clips are taken out of the view during the sort. bringClipsToFront in endSort
        // adds them back.
        if (clipItem != null && clip.isEndFilm) {
          BaseSuperTimeLine.this.removeView(clipItem);
        }

        if (clipItem != null && clip == fromItem) {
          // Re-add the dragged clip so it is drawn above the others
          BaseSuperTimeLine.this.removeView(clipItem);
          BaseSuperTimeLine.this.addView(clipItem);
          // The scroll target that puts the centre of slot i under the finger. Thumbnail 156 px, i
          // = 3, width 1080 and touchX 300 give 546 + 540 - 300 = 786.
          animDuration = (long) (clipItem.getThumbnailSize() *
                  (i + 0.5f) + getWidth() / 2 - touchX);
        }
      }

      if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
        fadeInAnimator.cancel();
      }
      if (endAnimator != null && endAnimator.isRunning()) {
        endAnimator.cancel();
      }

      fadeInAnimator = ValueAnimator.ofFloat(0, 1);
      fadeInAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          final float value = (float) animation.getAnimatedValue();
          // sortProgress drives slot blending in every onLayout. It also hides the cursor, pop and
          // music rows and fades in the delete icon.
          sortProgress = value;
          floatView.setSortingValue(BaseSuperTimeLine.this.sortProgress);
          for (ClipBean clip : clips) {
            ClipTimelineView clipItem = clipViews.get(clip);
            if (clipItem != null) {
              clipItem.setSortAnimF(sortProgress);
            }
          }
          anchorView.setSortAnimF(sortProgress);

          // animFromX and animToX take the finger's x and y.
          animFromX = touchX;
          animToX = touchY;
          updateSortingViews();
          // Scrolls from the start position to the target as value runs from 0 to 1.
          scrollToPosition((int) (animEndTime + value * (animDuration - animEndTime)), 0);
          BaseSuperTimeLine.this.requestLayout();
        }
      });

      fadeInAnimator.setDuration(200);
      fadeInAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
          // Matches the icon scale used for moveProgress 0.
          deleteIcon.setScale(0.8f);
        }

        @Override
        public void onAnimationEnd(Animator animation) {

        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      if (scrollListener != null) {
        scrollListener.onScrollStart();
      }
      fadeInAnimator.start();
    }



    void endSort(boolean resort) {
      // Leaves sort touch routing first.
      BaseSuperTimeLine.this.setTouchBlock(TouchBlocker.BlockType.Null);
      fadeAnimator.cancel();

      // oldIndex is read before clips is replaced by the working order.
      final int oldIndex = clips.indexOf(fromItem);
      final int newIndex = clipQueue.indexOf(fromItem);

      // Both outcomes adopt the working order as the new clip order.
      clips.clear();
      clips.addAll(clipQueue);

      // Positions, transitions and stacking are rebuilt for the new order. Restacking also re-adds
      // the end-film views removed in startSort.
      refreshClipPositions2();
      linkPreviousClips();

      bringClipsToFront();
      // Clears the translations left from following the finger and from shifting the other clips.
      for (ClipBean clip : clips) {
        ClipTimelineView clipItem = clipViews.get(clip);
        if (clipItem != null) {
          clipItem.setTranslationX(0);
          clipItem.setTranslationY(0);
        }
      }

      if (endAnimator != null && endAnimator.isRunning()) {
        endAnimator.cancel();
      }

      if (fadeInAnimator != null && fadeInAnimator.isRunning()) {
        fadeInAnimator.cancel();
      }

      // When the dropped clip ends up last, the return scroll is set to where it starts. With 5000
      // and 4000 ms clips before it and no transitions, 9000 / 9.6 gives 937 px.
      if (resort && clips.size() > 1 && fromItem == clips.getLast()) {
        long time = 0;
        for (int i = 0; i < clips.size() - 1; i++) {
          ClipBean clip = clips.get(i);
          clip.index = i;
          clip.startTime = time;
          time += clip.length;
          if (clip.defaultTransition != null) {
            time -= clip.defaultTransition.duration;
          }
        }
        long groupLength = (long) (time / timePerPixel);
        animEndTime = groupLength;
      }
      endAnimator = ValueAnimator.ofFloat(0, 1);
      endAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
          final float value = (float) animation.getAnimatedValue();
          // Runs sortProgress from 1 back to 0 while scrolling from the sort target back to
          // animEndTime.
          sortProgress = 1 - value;
          floatView.setSortingValue(BaseSuperTimeLine.this.sortProgress);
          for (ClipBean clip : clips) {
            ClipTimelineView clipItem = clipViews.get(clip);
            if (clipItem != null) {
              clipItem.setSortAnimF(sortProgress);
            }
          }
          anchorView.setSortAnimF(sortProgress);
          scrollToPosition((int) (animDuration + value * (animEndTime - animDuration)), 0);
          BaseSuperTimeLine.this.requestLayout();
        }
      });

      endAnimator.setDuration(200);
      endAnimator.addListener(new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {
        }

        @Override
        public void onAnimationEnd(Animator animation) {
          // fromItem stays set until the exit animation ends, so onSortEnd below still receives
          // it.
          fromItem = null;
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
      });

      if (scrollListener != null) {
        int fromIndex = resort ? newIndex : oldIndex;
        scrollListener.onSortEnd(fromItem, fromIndex, newIndex);
      }
      endAnimator.start();
    }



    /**
     * Places the dragged clip by translation, near the finger while moveProgress is 0 and over the
     * delete icon at 1. It also scales the icon from 0.8 to 1.
     */
    private void updateSortingViews() {
      if (fromItem == null) {
        return;
      }
      ClipTimelineView clipItem = clipViews.get(fromItem);
      if (clipItem != null) {
        // The clip is lifted two thirds of its sort height above the finger.
        float offsetY = clipItem.getSortHeight() * 2f / 3f;
        // The drop-zone x, nudged toward the finger by up to half of edgePadding. A finger at the
        // right edge moves it 10 dp right of centre.
        float offsetX = getWidth() / 2 +
                (animFromX / getWidth() - 0.5f) * edgePadding;
        // The translation that would centre the clip on the finger. getScrollX is added because
        // the clip's left is in content coordinates.
        float originX = animFromX - clipItem.getLeft() - clipItem.getSortWidth() / 2f + getScrollX();
        float originY = animToX - clipItem.getTop() - clipItem.getSortHeight() / 2f - offsetY;
        float targetX = offsetX - clipItem.getLeft() -
                clipItem.getSortWidth() / 2f + getScrollX();
        // The drop-zone y: the icon top plus half of dividerWidth, nudged by the finger's offset
        // from the icon top as a fraction of the view height, times edgePadding.
        float targetY = deleteIconTop + dividerWidth / 2 + (animToX - deleteIconTop) /
                (getHeight()) * edgePadding - clipItem.getTop() -
                clipItem.getSortHeight() / 2f;

        // Blend between following the finger and sitting in the drop zone
        clipItem.setTranslationX(originX + moveProgress * (targetX - originX));
        clipItem.setTranslationY(originY + moveProgress * (targetY - originY));
      }

      float scale = 0.8f + 0.2f * moveProgress;
      deleteIcon.setScale(scale);
    }


    /**
     * While sorting, MOVE drives the drop-zone animation and the insert slot. UP or CANCEL ends
     * the sort, and a release in the drop zone first calls onClipSelected.
     */
    private void handleSortTouch(MotionEvent event) {
      switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
        default:
          break;
        case MotionEvent.ACTION_MOVE:
          animFromX = event.getX();
          animToX = event.getY();
          // The drop zone is at or below musicPanelWidth and between leftBound and rightBound.
          // Entering it starts moveInAnimator only from rest.
          if (animToX >= musicPanelWidth && animFromX >= leftBound && animFromX <= rightBound && moveProgress == 0) {
            moveOutAnimator.cancel();
            if (!moveInAnimator.isRunning()) {
              moveInAnimator.start();
            }
          }

          if ((animToX < musicPanelWidth || animFromX < leftBound || animFromX > rightBound) && moveProgress != 0) {
            moveInAnimator.cancel();
            if (!moveOutAnimator.isRunning()) {
              moveOutAnimator.start();
            }
          }

          // Slots change only after the enter animation has finished.
          if (sortProgress == 1) {
            // The slot under the finger: x 700, scroll 200, width 1080 and dpUnit 156 give (700 +
            // 200 - 540) / 156 = 2.3, so slot 2. It is clamped to the last clip.
            float index = (animFromX + getScrollX() - getWidth() / 2) / dpUnit;
            index = index < 0 ? 0 : index;
            int insertIndex = (int) index;
            if (insertIndex > clips.size() - 1) {
              insertIndex = clips.size() - 1;
            }

            if (sortIndex < clips.size() && sortIndex != insertIndex) {
              // An end-film clip's slot cannot take the dragged clip. Otherwise the working order
              // is rebuilt from clips with the dragged clip moved to the new slot.
              if (!clips.get(insertIndex).isEndFilm) {
                sortIndex = insertIndex;
                clipQueue.clear();
                clipQueue.addAll(clips);
                clipQueue.remove(fromItem);
                clipQueue.add(insertIndex, fromItem);
              }
              fadeAnimator.cancel();
              fadeAnimator.start();
            }
          }
          // Scroll limits and the drag position are refreshed on each move.
          updateScrollLimits();
          updateSortingViews();
          break;

        case MotionEvent.ACTION_CANCEL:
        case MotionEvent.ACTION_UP:
          // Releasing in the drop zone with a clipListener reports the clip, then ends the sort
          // with resort true.
          if (clipListener != null && moveProgress != 0) {
            clipListener.onClipSelected(clipDragState.fromItem);
            clipDragState.endSort(true);
          } else {
            clipDragState.endSort(false);
          }
          break;
      }
    }



    /**
     * Sets the two block flags during a sort, from where the outer clips are on screen.
     */
    private void updateScrollLimits() {
      if (touchBlockState.getTouchBlock() != TouchBlocker.BlockType.Sort) {
        return;
      }

      // With one clip or none, both flags are set.
      if (clips.size() <= 1) {
        touchBlockState.setInterceptBlocked(true);
        touchBlockState.setTouchBlocked(true);
        return;
      } else {
        touchBlockState.setInterceptBlocked(false);
        touchBlockState.setTouchBlocked(false);
      }
      ClipBean first = clips.getFirst();
      ClipBean last = clips.getLast();

      // The dragged clip does not count as first or last
      first = first == fromItem ? (clips.size() > 1 ? clips.get(1) : first) : first;
      // The dragged clip is skipped when picking the first and last clips.
      last = last == fromItem ? (clips.size() > 1 ? clips.get(clips.size() - 2) : last) : last;

      ClipTimelineView firstItem = clipViews.get(first);
      ClipTimelineView lastItem = clipViews.get(last);

      // Touch is blocked once the first clip's left reaches one eighth of the width, 135 px in a
      // 1080 px view.
      if (firstItem != null && firstItem.getX() - getScrollX() >= getWidth() * 1f / 8) {
        touchBlockState.setTouchBlocked(true);
      }

      // Intercept is blocked once the last clip's slot ends at or before seven eighths of the
      // width minus one slot.
      if (lastItem != null && lastItem.getX() - getScrollX() + dpUnit <= getWidth() * 7f / 8 - dpUnit) {
        touchBlockState.setInterceptBlocked(true);
      }
    }



    /**
     * Moves each other clip toward its offset from the working order.
     */
    private void updateReorderOffsets() {
      for (ClipBean clip : clipQueue) {
        if (clip == fromItem) {
          continue;
        }

        ClipTimelineView clipViewItem = clipViews.get(clip);
        if (clipViewItem != null) {
          final float current = clipViewItem.getTranslationX();
          // A clip listed at 3 but queued at 2 targets -1 * dpUnit, which is -156 px at 3 px/dp.
          final float target = (clipQueue.indexOf(clip) - clips.indexOf(clip)) * dpUnit;
          // Blends from the current translation, so repeated frames ease toward the target.
          final float value = current + fadeProgress * (target - current);
          clipViewItem.setTranslationX(value);
        }
      }
    }



        /**
         * Created on first use. Later calls return the same editor.
         */
        public ItemListener obtainClipApi() {
            if (clipEditor == null) {
                clipEditor = new ItemListener() {
                    @Override
                    public void addItem(ClipBean clipBean) {
                        // Appending is an insert at the end.
                        insertItem(clips.size(), clipBean);
                    }

                    @Override
                    public void insertItem(int index, ClipBean clipBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // A length beyond trimStart is only logged; the clip is still added.
                        if (clipBean.length > clipBean.trimStart) {
                            scrollListener.onEvent("addClip length=" + clipBean.length + ",innerTotalProgress=" + clipBean.trimStart);
                        }
                        // 构建 clip
                        final ClipTimelineView cView = new ClipTimelineView(getContext(), clipBean, viewProvider);
                        cView.setParentWidth(getWidth());
                        // An index past the end adds nothing.
                        if (index > clips.size()) {
                            return;
                        }
                        clips.add(index, clipBean);
                        clipViews.put(clipBean, cView);
                        //事件监听
                        cView.setTimeLinePopListener(clipListener);
                        // Each clip view gets the current scale and width before it is added.
                        cView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                        cView.setListener(new ClipTimelineView.ClipListener() {
                            @Override
                            public void onPreviousClipClicked(ClipBean clip) {
                                // Selects the clip before this one, or this one when it is first.
                                int index = clips.indexOf(clip);
                                if (index > 0) {
                                    index -= 1;
                                }
                                setSelectedItem(clips.get(index), true);
                            }

                            @Override
                            public void onClipClicked(ClipBean clip) {
                                setSelectedItem(clip, true);
                            }

                            @Override
                            public void onClipLongPressed(ClipBean clip) {
                                // End-film clips cannot be sorted.
                                if (clip.isEndFilm) return;
                                vibrateOnce();
                                startSort(clip);
                            }

                            @Override
                            public void onPreviousClipLongPressed(ClipBean clip) {
                                if (clip.isEndFilm) return;
                                vibrateOnce();
                                int index = clips.indexOf(clip);
                                if (index > 0) index -= 1;
                                if (index >= 0 && index < clips.size()) {
                                    startSort(clips.get(index));
                                }
                            }

                            @Override
                            public void onLeftEdgeTouched(MotionEvent event, ClipBean selected) {
                                // Same coordinate conversion as the music edges. The block is set
                                // before dispatch so dispatchClipTouch picks the left trim.
                                ClipDragState.this.selectedClip = selected;
                                ClipTimelineView selectedView = clipViews.get(ClipDragState.this.selectedClip);
                                if (selectedView == null) return;
                                setTouchBlock(TouchBlocker.BlockType.ClipLeft);
                                event.offsetLocation(selectedView.getLeft() - getScrollX(), selectedView.getTop());
                                ClipDragState.this.dispatchClipTouch(event);
                            }

                            @Override
                            public void onRightEdgeTouched(MotionEvent event, ClipBean selected) {
                                ClipDragState.this.selectedClip = selected;
                                ClipTimelineView selectedView = clipViews.get(ClipDragState.this.selectedClip);
                                if (selectedView == null) return;
                                setTouchBlock(TouchBlocker.BlockType.ClipRight);
                                // The right trim sets its snap point here. The left trim sets its
                                // own on DOWN in its handler.
                                updateClipSnapPoints(selected);
                                event.offsetLocation(selectedView.getLeft() - getScrollX(), selectedView.getY());
                                ClipDragState.this.dispatchClipTouch(event);
                            }

                            @Override
                            public void onKeyFramesSelected(ClipBean clip, List<Long> newkeyFrames) {
                                if (clipListener != null)
                                    clipListener.onCutPointsChanged(clip, newkeyFrames);
                            }

                            @Override
                            public void onKeyFrameLongPressed(ClipBean clip, float newPos) {
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
                                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                                    if (clipTimelineView == null) return;
                                    // Event splitting is turned off so one gesture owns the
                                    // key-frame drag until release.
                                    setMotionEventSplittingEnabled(false);
                                    clipTimelineView.getClipKeyFrameView().setLongClickPoint((long) newPos);
                                    drawableView.updateIcon(true, KeyFrameType.UNKNOWN);
                                    if (drawableView.getParent() != null) {
                                        drawableView.getParent().bringChildToFront(drawableView);
                                    }
                                    drawableView.setVisibility(VISIBLE);
                                    // The icon is brought above the other children and shown, then
                                    // a vibration marks the start.
                                    setTouchBlock(TouchBlocker.BlockType.DoNotBlock);
                                    vibrateOnce();
                                }
                            }

                            @Override
                            public void onClipMoved(ClipBean clip, float newPos) {
                                // The icon stays inside the clip: length 9600 at 9.6 ms/px gives 0
                                // to 1000 px.
                                float maxRight = clip.length / timePerPixel;
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
                                    if (newPos < 0) {
                                        if (drawableView.getLeftPos() != 0)
                                            drawableView.setLeftPos(0);
                                    } else if (newPos > maxRight) {
                                        if (drawableView.getLeftPos() != maxRight)
                                            drawableView.setLeftPos(maxRight);
                                    } else {
                                        drawableView.setLeftPos(newPos);
                                    }
                                }
                            }

                            @Override
                            public void onClipReleased(ClipBean clip, float newPos) {
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                // Splitting is restored, the icon is hidden and the stored
                                // long-press point is cleared to -1.
                                setMotionEventSplittingEnabled(true);
                                if (drawableView != null) {
                                    drawableView.updateIcon(false, KeyFrameType.POSITION);
                                    drawableView.setVisibility(GONE);
                                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                                    long longClickPoint = 0;
                                    if (clipTimelineView != null) {
                                        longClickPoint = clipTimelineView.getClipKeyFrameView().getLongClickPoint();
                                        clipTimelineView.getClipKeyFrameView().setLongClickPoint(-1L);
                                    }
                                    setTouchBlock(TouchBlocker.BlockType.Null);
                                    // Asks to move the key frame from the long-pressed point to
                                    // the icon's time, leftPos * timePerPixel. 250 px at 9.6 gives
                                    // 2400 ms. A refusal redraws the key frames in place.
                                    if (!clipListener.canDragClip(clip, longClickPoint, (long) (drawableView.getLeftPos() * timePerPixel))) {
                                        if (clipTimelineView != null && clipTimelineView.getClipKeyFrameView() != null)
                                            clipTimelineView.getClipKeyFrameView().invalidate();
                                    }
                                }
                            }
                        });
                        addView(cView);
                        // 构建 cross
                        CrossView crossView = new CrossView(getContext(), clipBean.defaultTransition, viewProvider);
                        crossView.setListener(new CrossView.CrossClickListener() {
                            @Override
                            public void onCrossClick(TransitionBean crossBean) {
                                setSelectedItem(crossBean, true);
                            }
                        });
                        // A transition view is made for every clip, even one without a default
                        // transition.
                        crossViews.put(clipBean, crossView);
                        addView(crossView);
                        // 添加KeyFrames
                        PositionKeyFrameView drawView = new PositionKeyFrameView(getContext(), viewProvider, 0);
                        drawView.updateIcon(false, KeyFrameType.UNKNOWN);
                        drawableViews.put(clipBean, drawView);
                        addView(drawView);
                        // 刷新所有 clip 的具体位置
                        refreshClipPositions2();
                        // Positions first, then transitions, then stacking, which also updates
                        // clip sizes.
                        linkPreviousClips();
                        bringClipsToFront();
                    }

                    @Override
                    public ClipBean findItemById(String engineId) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotEmpty(engineId);
                        for (ClipBean i : clips) {
                            if (i.engineId.equals(engineId))
                                return i;
                        }
                        return null;
                    }

                    @Override
                    public void removeItem(ClipBean clipBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // The clip is removed from both the clip order and the sort working order.
                        clips.remove(clipBean);
                        clipQueue.remove(clipBean);
                        ClipTimelineView remove = clipViews.remove(clipBean);
                        if (remove != null) {
                            removeView(remove);
                            thumbnailManager.unregister(remove);
                            // The transition view is removed only when a clip view existed.
                            CrossView removedCross = crossViews.remove(clipBean);
                            removeView(removedCross);
                        }
                        PositionKeyFrameView removedDrawable = drawableViews.remove(clipBean);
                        if (removedDrawable != null) {
                            removeView(removedDrawable);
                        }
                        refreshClipPositions2();
                        // Re-clamps the zoom, because a shorter timeline may lower the zoom-out
                        // limit.
                        setZoom(timePerPixel);
                        linkPreviousClips();
                        bringClipsToFront();
                    }

                    private boolean isIndexOutOfRange(int firstIndex) {
                        return firstIndex < 0 || firstIndex >= clips.size();
                    }

                    @Override
                    public void moveItem(int firstIndex, int lastIndex) {
                        Preconditions.checkMainThread();
                        // Both indices must be valid in the current list.
                        if (isIndexOutOfRange(firstIndex) || isIndexOutOfRange(lastIndex))
                            return;
                        // lastIndex applies to the shortened list: moving 0 to 2 in [A, B, C]
                        // gives [B, C, A].
                        ClipBean remove = clips.remove(firstIndex);
                        clips.add(lastIndex, remove);
                        refreshClipPositions2();
                        setZoom(timePerPixel);
                        linkPreviousClips();
                        bringClipsToFront();
                    }

                    @Override
                    public void setItemRange(ClipBean clipBean, long newStartTrim, long newLength) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // newStartTrim becomes trimEnd and newLength becomes the clip length.
                        // Negative values, or a newLength below the clip's position, are only logged
                        // and change nothing.
                        if (newStartTrim < 0 || newLength < clipBean.position) {
                            scrollListener.onEvent("ClipBean setTimeRange length=" + newLength + ",innerStartTime=" + newStartTrim);
                            return;
                        }
                        if (clipBean.trimEnd != newStartTrim || clipBean.length != newLength) {
                            clipBean.trimEnd = newStartTrim;
                            clipBean.length = newLength;
                            ClipTimelineView clipTimelineView = clipViews.get(clipBean);
                            if (clipTimelineView != null) {
                                clipTimelineView.updateHopeSize();
                                refreshClipPositions2();
                            }
                            //如果在修改左边，应该以左边到右边的距离为屏幕中心
                            if (touchBlockState.getTouchBlock() == TouchBlocker.BlockType.ClipLeft && clipDragState.selectedClip != null) {
                                // Keeps the clip's right edge at the same screen offset it had
                                // when the drag started. An end of 12000 ms at 9.6 is 1250 px, and
                                // with a start scrollX of 1000, x is 250. After trimming the end
                                // to 11040 ms, the scroll becomes 1150 - 250 = 900.
                                float rightPosition = clipDragState.selectedClip.startTime + clipDragState.selectedClip.length;
                                float x = clipDragState.dragStartTime / timePerPixel - clipDragState.dragEndTime;
                                int leftX = (int) ((rightPosition / timePerPixel) - x);
                                scrollToPosition(leftX, 0);
                            }
                        }
                    }

                    @Override
                    public void setTransitionDuration(ClipBean clipBean, long duration) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // Negative durations are logged and ignored. clipBean.defaultTransition
                        // must not be null.
                        if (duration < 0) {
                            scrollListener.onEvent("CrossBean setCrossTime time=" + duration);
                            return;
                        }
                        if (clipBean.defaultTransition.duration == duration) return;
                        clipBean.defaultTransition.duration = duration;
                        // Every clip view is redrawn, since the neighbouring clips show the
                        // overlap.
                        linkPreviousClips();
                        for (ClipBean i : clips) {
                            ClipTimelineView copy = clipViews.get(i);
                            if (copy != null) {
                                copy.updateHopeSize();
                                copy.invalidate();
                            }
                        }
                        CrossView crossView = crossViews.get(clipBean);
                        if (crossView != null) {
                            crossView.refreshImage();
                        }
                        refreshClipPositions2();
                    }

                    @Override
                    public void setItemMute(ClipBean clipBean, boolean isMute) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        if (clipBean.isMute != isMute) {
                            clipBean.isMute = isMute;
                            ClipTimelineView clipTimelineView = clipViews.get(clipBean);
                            if (clipTimelineView != null) {
                                clipTimelineView.invalidate();
                            }
                        }
                    }

                    @Override
                    public void replaceItem(ClipBean old, ClipBean newBean) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(old);
                        Preconditions.checkNotNull(newBean);
                        // Only a scale change is applied. The fields are copied into the old bean,
                        // which stays the map key, and its view is resized.
                        if (old.scale != newBean.scale) {
                            copyClipFields(old, newBean);
                            ClipTimelineView view = clipViews.get(old);
                            if (view != null) {
                                view.updateHopeSize();
                                refreshClipPositions2();
                            }
                        }
                    }

                    @Override
                    public void setKeyTimes(ClipBean clipBean, List<Long> list) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        Preconditions.checkNotNull(list);
                        // The list is stored as given and the view's selection is cleared.
                        clipBean.cutPoints = list;
                        ClipTimelineView view = clipViews.get(clipBean);
                        if (view != null) {
                            view.clearSelection();
                        }
                    }

                    @Override
                    public void updateItem(ClipBean clipBean) {
                        Preconditions.checkNotNull(clipBean);
                        Preconditions.checkMainThread();
                        ClipTimelineView clipTimelineView = clipViews.get(clipBean);
                        if (clipTimelineView != null) {
                            clipTimelineView.setBean(clipBean);
                            clipTimelineView.invalidate();
                        }
                    }

                    @Override
                    public void selectItem(ClipBean clipBean) {
                        Preconditions.checkNotNull(clipBean);
                        Preconditions.checkMainThread();
                        ClipTimelineView clipTimelineView = clipViews.get(clipBean);
                        if (clipTimelineView != null) {
                            clipTimelineView.updateBean(clipBean);
                            clipTimelineView.invalidate();
                        }
                    }

                    @Override
                    public void removeAll() {
                        Preconditions.checkMainThread();
                        // Views for each clip are removed before the list is cleared.
                        for (ClipBean clip : clips) {
                            Preconditions.checkNotNull(clip);
                            clipQueue.remove(clip);
                            ClipTimelineView remove = clipViews.remove(clip);
                            if (remove != null) {
                                removeView(remove);
                                thumbnailManager.unregister(remove);
                                CrossView removedCross = crossViews.remove(clip);
                                removeView(removedCross);
                            }
                            PositionKeyFrameView removedDrawable = drawableViews.remove(clip);
                            if (removedDrawable != null) {
                                removeView(removedDrawable);
                            }
                        }
                        clips.clear();
                        refreshClipPositions2();
                        bringClipsToFront();
                    }
                };
            }
            return clipEditor;
        }


        /**
         * Copies six timing fields into the old bean, keeping its identity as the map key.
         */
        private void copyClipFields(ClipBean old, ClipBean newBean) {
            if (old == null || newBean == null) return;
            old.scale = newBean.scale;
            old.length = newBean.length;
            old.startTime = newBean.startTime;
            old.trimEnd = newBean.trimEnd;
            old.trimStart = newBean.trimStart;
            old.position = newBean.position;
        }


        /**
         * Moves clip, transition, end and pre-setting views and floatView's add image. Key-frame
         * views are not moved.
         */
        public void setTranslationY(float y) {

            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.setTranslationY(y);
                }
                CrossView crossView = crossViews.get(clip);
                if (crossView != null) {
                    crossView.setTranslationY(y);
                }
            }
            headView.setTranslationY(y);
            preSettingView.setTranslationY(y);
            floatView.setAddImageViewTranslationY(y);
        }


        public void refreshClipScale() {
            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                }
            }
            headView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
        }


        /**
         * Each clip view gets its on-screen x and the playhead time.
         */
        public void refreshClipPositions() {
            for (ClipBean clip : clips) {
                ClipTimelineView clipTimelineView = clipViews.get(clip);
                if (clipTimelineView != null) {
                    clipTimelineView.setStartPosition(clipTimelineView.getX() - getScrollX(), currentTime);
                }
            }
        }
    }






  /**
   * currentTime at the moment the sort started.
   */
  protected long animStartTime;

  /**
   * The scroll to return to after a sort, in px.
   */
  protected long animEndTime;

  /**
   * The scroll target during a sort, in px.
   */
  protected long animDuration;


  /**
   * Finger x during a sort.
   */
  private float animFromX;

  /**
   * Finger y during a sort.
   */
  private float animToX;


  /**
   * Drop-zone width. Half of it also offsets the drop target below the icon top.
   */
  protected int dividerWidth = (int) DisplayUtils.dpToPx(getContext(), 88);

  /**
   * A finger y at or below this counts as inside the drop zone.
   */
  protected int musicPanelWidth = (int) DisplayUtils.dpToPx(getContext(), 196);

  // Horizontal bounds of the drop zone, centred on the screen
  protected int leftBound = DisplayUtils.getScreenWidth(getContext()) / 2 - dividerWidth / 2 - 20;

  /**
   * Right bound of the drop zone. With a 1080 px screen and 88 dp at 3 px/dp it is 540 + 132 + 20
   * = 692.
   */
  protected int rightBound = DisplayUtils.getScreenWidth(getContext()) / 2 + dividerWidth / 2 + 20;

  /**
   * Top of the delete icon, and the base of the drop target's y.
   */
  protected int deleteIconTop = (int) DisplayUtils.dpToPx(getContext(), 196);

  /**
   * Slot width in sort mode and the unit for insert slots, 156 px at 3 px/dp.
   */
  protected int dpUnit = (int) DisplayUtils.dpToPx(getContext(), 52);

  /**
   * 0 outside sorting and 1 at full sort; any other value means mid-animation. A non-zero value
   * collapses the pop and music rows, hides the playhead and shows the delete icon.
   */
  protected float sortProgress = 0;


    /**
     * Pop row: one LabelPlugGroup per TrackBean, ordered by the bean's order, with stacking for
     * shared start times and for groups reported as left-inside. It also handles the handle and
     * long-press drags.
     */
    class ItemManager {

        /**
         * The current drag target for each bean kind. The handle and long-press callbacks set
         * these, and dispatchTouch reads them.
         */
        GifBean gifBean;

        SubtitleBean subtitleBean;

        GlitchBean glitchBean;

        SoundEffectBean soundEffectBean;

        VideoBean videoBean;

        PicBean picBean;

        /**
         * Pixel offset from the finger to the dragged edge or start, fixed on DOWN or on long
         * press.
         */
        float centerX;

        /**
         * Top of every pop group.
         */
        int padding = (int) DisplayUtils.dpToPx(getContext(), 0);

        TimelineListener clipBeanStore;

        /**
         * Ordered by order alone. Two beans with equal order count as one key, so order must be
         * unique and must not change while the bean is in the map.
         */
        TreeMap<TrackBean, LabelPlugGroup> layerViews = new TreeMap<>(new Comparator<TrackBean>() {
            @Override
            public int compare(TrackBean o1, TrackBean o2) {
                return Long.compare(o1.order, o2.order);
            }
        });

        /**
         * Groups keyed by start time, rebuilt by refreshStartGroups.
         */
        HashMap<Long, ItemGroup> groupsById = new HashMap<>();


        ItemManager() {
            groupsById = new HashMap<>();
            padding = (int) DisplayUtils.dpToPx(getContext(), 0.0f);
        }


        void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            for (TrackBean trackBean : layerViews.keySet()) {
                LabelPlugGroup plugGroup = layerViews.get(trackBean);
                if (plugGroup != null) {
                    plugGroup.measure(widthMeasureSpec, heightMeasureSpec);
                }
            }
        }


        void onLayout(boolean changed, int l, int t, int r, int b) {
            // While sortProgress is non-zero, every pop group is laid out at zero size and so is
            // not visible.
            if (sortProgress != 0) {
                for (TrackBean trackBean : layerViews.keySet()) {
                    LabelPlugGroup plugGroup = layerViews.get(trackBean);
                    if (plugGroup != null) {
                        plugGroup.layout(0, 0, 0, 0);
                    }
                }
            } else {
                for (TrackBean trackBean : layerViews.keySet()) {
                    LabelPlugGroup plugGroup = layerViews.get(trackBean);
                    if (plugGroup != null) {
                        // Same x mapping as the other rows, with every group at the top padding.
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
            for (TrackBean trackBean : layerViews.keySet()) {
                LabelPlugGroup plugGroup = layerViews.get(trackBean);
                if (plugGroup != null) {
                    plugGroup.setParentWidth(getWidth());
                }
            }
        }


        /**
         * Recomputes popMaxTime and the end clip, then stacks the tracks that share a start time.
         */
        void refreshStartGroups() {
            long trackBeanMaxEnd = 0;
            for (TrackBean trackBean : layerViews.keySet()) {
                if (trackBean.startTime + trackBean.length > trackBeanMaxEnd) {
                    trackBeanMaxEnd = trackBean.startTime + trackBean.length;
                }
            }
            setPopMaxTime(trackBeanMaxEnd);
            clipDragState.updateEndClipBounds();

            // Items sharing a start time are stacked by their order in the group
            groupsById.clear();
            // Groups are keyed by startTime, not by any id. Items with equal start times land in
            // one list, in the iteration order of layerViews.
            for (TrackBean trackBean : layerViews.keySet()) {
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
                        LabelPlugGroup plugGroup = layerViews.get(bean);
                        if (plugGroup != null) {
                            // Within a group the last track in order gets index 0. Three tracks at
                            // 5000 ms with orders 1, 2 and 3 get 2, 1 and 0.
                            plugGroup.setSameStartYOffsetIndex(group.list.size() - 1 - i);
                        }
                    }
                }
            }
        }


        /**
         * Re-adds the groups in ascending order so higher orders draw above, then adds the
         * selected group last.
         */
        void bringSelectedToFront() {
            LabelPlugGroup top = null;
            for (TrackBean trackBean : layerViews.keySet()) {
                LabelPlugGroup plugGroup = layerViews.get(trackBean);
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


        /**
         * Video and sound effect share one set of handlers, and subtitle and glitch share another.
         * Pic and gif have their own.
         */
        void dispatchTouch(MotionEvent event) {
            switch (touchBlockState.getTouchBlock()) {
                case PopVideoLeft:
                    trimVideoLeft(event, videoBean);
                    break;
                case PopVideoRight:
                    trimVideoRight(event, videoBean);
                    break;
                case PopVideoCenter:
                    moveVideo(event, videoBean);
                    break;
                case PopSubtitleLeft:
                    trimSubtitleLeft(event, subtitleBean);
                    break;
                case PopSubtitleRight:
                    handleItemRightDrag(event, subtitleBean);
                    break;
                case PopSubtitleCenter:
                    handleItemMove(event, subtitleBean);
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
                    handlePicLeftDrag(event);
                    break;
                case PopPicRight:
                    handlePicRightDrag(event);
                    break;
                case PopPicCenter:
                    handlePicMove(event);
                    break;
                case PopGifLeft:
                    handleGifLeftDrag(event);
                    break;
                case PopGifRight:
                    handleGifRightDrag(event);
                    break;
                case PopGifCenter:
                    handleGifMove(event);
                    break;
                case PopSoundEffectLeft:
                    trimVideoLeft(event, soundEffectBean);
                    break;
                case PopSoundEffectRight:
                    trimVideoRight(event, soundEffectBean);
                    break;
                case PopSoundEffectCenter:
                    moveVideo(event, soundEffectBean);
                    break;
                default:
                    break;
            }
        }


        /**
         * Left trim of a video or sound effect. It moves the start and the in-point together,
         * keeping the end fixed.
         */
        void trimVideoLeft(MotionEvent event, TrackBean video) {
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = event.getX() - getWidth() / 2 + getScrollX() - video.startTime / timePerPixel;
            }
            long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, video.startTime);

            // Example: startTime 10000, trimEnd 2000, length 5000, edge at 8000. Then delta is
            // -2000, trimEnd becomes 0 and length 7000.
            long delta = pos - video.startTime;
            // The in-point has a floor of 0, and the start cannot pass the end.
            if (video.trimEnd + delta < 0) {
                delta = -video.trimEnd;
            }
            if (pos > video.startTime + video.length) {
                pos = video.startTime + video.length;
                delta = video.length;
            }
            long startTime = pos;
            long trimEnd = video.trimEnd + delta;
            long length = video.length - delta;

            // Only VideoBean and SoundEffectBean are reported.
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
                    dragHelper.reset();
                    if (video instanceof VideoBean)
                        dragListener.onDragVideo((VideoBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Left);
                    else if (video instanceof SoundEffectBean)
                        dragListener.onDragSoundEffect((SoundEffectBean) video, video.trimEnd, video.startTime, video.length, MoveState.End, KeyFrameListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }


        void trimVideoRight(MotionEvent event, TrackBean video) {
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = event.getX() - getWidth() / 2 + getScrollX() - (video.startTime + video.length) / timePerPixel;
            }
            // Rounded: the float error of the grab offset would put the edge 1 ms before its end at the touch.
            long pos = Math.round((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, video.startTime + video.length);

            // The source left after the in-point limits the end. For other bean kinds it is 0,
            // which pins the end at startTime.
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
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }


        /**
         * Centre drag. There is no DOWN step, since centerX was set by the long press.
         */
        void moveVideo(MotionEvent event, TrackBean video) {
            if (dragListener == null || video == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_MOVE:
                    long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    pos = dragHelper.snapToWithBounds(event.getX() - touchOffsetX, pos, pos + video.length,
                            video.startTime, video.startTime + video.length);
                    // Clamped at time 0. Every MOVE is reported, whether or not it changed.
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
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }


        /**
         * Left trim for subtitles and glitches. There is no in-point: the start moves between 0
         * and the end, and the end stays put.
         */
        void trimSubtitleLeft(MotionEvent event, TrackBean subtitle) {
            if (dragListener == null || subtitle == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = event.getX() - getWidth() / 2 + getScrollX() - subtitle.startTime / timePerPixel;
            }
            long pos = (long) ((event.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            pos = dragHelper.snapTo(event.getX() - touchOffsetX, pos, subtitle.startTime);
            if (pos < 0) pos = 0;

            long startTime, length;
            if (pos > subtitle.startTime + subtitle.length) {
                startTime = subtitle.startTime + subtitle.length;
            } else {
                startTime = pos;
            }
            // Example: start 3000, length 2000, edge at 2500, giving length 2500.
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
                    // A MOVE is reported only when the start changes.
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
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }

        /**
         * The current pic drag target.
         */
        PicBean clipItem;


        /**
         * Left trim of a pic. The start is clamped to 0 and to the end, and offset is the new
         * length.
         */
        void handlePicLeftDrag(MotionEvent ev) {
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - clipItem.startTime / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, clipItem.startTime);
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
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    dragHelper.reset();
                    dragListener.onDragPic(clipItem, clipItem.startTime, clipItem.length,
                            MoveState.End, KeyFrameListener.Anchor.Left);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }


        /**
         * Right trim of a pic. The end is clamped only at startTime, and End reports the length
         * computed from the release position.
         */
        void handlePicRightDrag(MotionEvent ev) {
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - (clipItem.startTime + clipItem.length) / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, clipItem.startTime + clipItem.length);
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
                    dragListener.onDragPic(clipItem, clipItem.startTime, duration,
                            MoveState.End, KeyFrameListener.Anchor.Right);
                    setTouchBlock(TouchBlocker.BlockType.Null);
                    break;
            }
        }


        /**
         * Centre drag of a pic, using centerX from the long press. The start is clamped at 0.
         */
        void handlePicMove(MotionEvent ev) {
            if (dragListener == null || clipItem == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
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
         * Same steps as handlePicLeftDrag, for gifBean, reported through onDragGif.
         */
        void handleGifLeftDrag(MotionEvent ev) {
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
         * Same steps as handlePicRightDrag, for gifBean. The end is clamped only below, at
         * startTime.
         */
        void handleGifRightDrag(MotionEvent ev) {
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
         * Same steps as handlePicMove, for gifBean. centerX is likewise not set on DOWN.
         */
        void handleGifMove(MotionEvent ev) {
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
            // centerX comes from the long press. The start is clamped at 0 and reported on every
            // MOVE.
            if (dragListener == null || track == null) {
                setTouchBlock(TouchBlocker.BlockType.Null);
                return;
            }

            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
                    time = dragHelper.snapToWithBounds(ev.getX() - touchOffsetX, time, time + track.length, track.startTime, track.startTime + track.length);
                    if (time < 0) {
                        time = 0;
                    }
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
            // Anchored on the right edge like handlePicRightDrag, so the end follows the finger
            // at the gap measured on DOWN.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                centerX = ev.getX() - getWidth() / 2 + getScrollX() - (track.startTime + track.length) / timePerPixel;
            }
            long time = (long) ((ev.getX() - centerX - getWidth() / 2 + getScrollX()) * timePerPixel);
            time = dragHelper.snapTo(ev.getX() - touchOffsetX, time, track.startTime + track.length);
            if (time < track.startTime) {
                time = track.startTime;
            }
            long duration = time - track.startTime;
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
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


        /**
         * Created on first use. Later calls return the same store.
         */
        TimelineListener obtainPopApi() {
            if (clipBeanStore == null) {
                clipBeanStore = new TimelineListener() {


                    @Override
                    public void addClip(TrackBean clip) {
                        Preconditions.checkNotNull(clip);

                        Preconditions.checkMainThread();
                        // A length beyond trimStart is only logged, for video and gif beans; the
                        // track is still added.
                        if (clip instanceof VideoBean) {
                            VideoBean bean = (VideoBean) clip;
                            if (bean.length > bean.trimStart) {
                                scrollListener.onEvent("addPop PopVideoBean length=" + bean.length + ",innerTotalLength=" + bean.trimStart);
                            }
                        } else if (clip instanceof GifBean) {
                            GifBean bean = (GifBean) clip;
                            if (bean.length > bean.trimStart) {
                                scrollListener.onEvent("addPop PopGifBean length=" + bean.length + ",innerTotalLength=" + bean.trimStart);
                            }
                        }
                        LabelPlugGroup plugGroup = new LabelPlugGroup(getContext(), clip, viewProvider);
                        plugGroup.setParentWidth(getWidth());
                        plugGroup.setListener(new LabelPlugGroup.ClipEventListener() {
                            @Override
                            public void onClipTouchUp(TrackBean bean, MotionEvent event) {
                                // Picks which overlapping track the tap meant before selecting it.
                                TrackBean clip = findItemAt(bean, event);
                                setSelectedItem(clip, true);
                            }

                            @Override
                            public void onLongPress(TrackBean bean) {
                                // A long press starts a centre drag for the bean's kind, with
                                // centerX taken from the touch x. Other kinds are only selected.
                                if (bean instanceof VideoBean) {
                                    videoBean = (VideoBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoCenter);
                                    vibrateOnce();
                                } else if (bean instanceof SubtitleBean) {
                                    subtitleBean = (SubtitleBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopSubtitleCenter);
                                    vibrateOnce();
                                } else if (bean instanceof GlitchBean) {
                                    glitchBean = (GlitchBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopGlitchCenter);
                                    vibrateOnce();

                                } else if (bean instanceof PicBean) {
                                    clipItem = (PicBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopPicCenter);
                                    vibrateOnce();
                                } else if (bean instanceof GifBean) {
                                    gifBean = (GifBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopGifCenter);
                                    vibrateOnce();
                                } else if (bean instanceof SoundEffectBean) {
                                    soundEffectBean = (SoundEffectBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectCenter);
                                    vibrateOnce();
                                }
                                setSelectedItem(bean, true);
                            }

                            @Override
                            public void onLeftHandleTouch(MotionEvent event, TrackBean trackBean) {
                                if (trackBean instanceof VideoBean) {
                                    videoBean = (VideoBean) trackBean;
                                    // The left handle picks the Left block type for the bean's kind,
                                    // the right handle the Right one and a long press the Center one. A bean of
                                    // any other type leaves the block type unchanged but is still
                                    // reported as selected.
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoLeft);
                                } else if (trackBean instanceof SubtitleBean) {
                                    subtitleBean = (SubtitleBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSubtitleLeft);
                                } else if (trackBean instanceof PicBean) {
                                    clipItem = (PicBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopPicLeft);
                                } else if (trackBean instanceof GifBean) {
                                    gifBean = (GifBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopGifLeft);
                                } else if (trackBean instanceof GlitchBean) {
                                    glitchBean = (GlitchBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopGlitchLeft);
                                } else if (trackBean instanceof SoundEffectBean) {
                                    soundEffectBean = (SoundEffectBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectLeft);
                                }
                                setSelectedItem(trackBean, true);
                                // Moves the event into this view's visible coordinates, so the
                                // handler sees the DOWN at the same x as later moves.
                                LabelPlugGroup view = layerViews.get(trackBean);
                                if (view != null) {
                                    event.offsetLocation(view.getLeft() - getScrollX(), view.getTop());
                                }
                                dispatchTouch(event);
                            }

                            @Override
                            public void onRightHandleTouch(MotionEvent event, TrackBean bean) {
                                if (bean instanceof VideoBean) {
                                    videoBean = (VideoBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoRight);
                                } else if (bean instanceof SubtitleBean) {
                                    subtitleBean = (SubtitleBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSubtitleRight);
                                } else if (bean instanceof GlitchBean) {
                                    glitchBean = (GlitchBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopGlitchRight);
                                } else if (bean instanceof PicBean) {
                                    clipItem = (PicBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopPicRight);
                                } else if (bean instanceof GifBean) {
                                    gifBean = (GifBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopGifRight);
                                } else if (bean instanceof SoundEffectBean) {
                                    soundEffectBean = (SoundEffectBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectRight);
                                }
                                setSelectedItem(bean, true);

                                LabelPlugGroup view = layerViews.get(bean);
                                if (view != null) {
                                    event.offsetLocation(view.getLeft() - getScrollX(), view.getTop());
                                }
                                dispatchTouch(event);
                            }

                            @Override
                            public void onDragStateChanged(boolean dragging) {
                                // While a key frame is dragged, event splitting is turned off and
                                // a vibration marks the start. Both the splitting and the block
                                // are restored when the drag stops.
                                if (dragging) {
                                    setMotionEventSplittingEnabled(false);
                                    setTouchBlock(TouchBlocker.BlockType.DoNotBlock);
                                    vibrateOnce();
                                } else {
                                    setMotionEventSplittingEnabled(true);
                                    setTouchBlock(TouchBlocker.BlockType.Null);
                                }
                            }

                            @Override
                            public boolean onKeyFrameMoved(TrackBean bean, long theoryInSection, long d, KeyFrameType type) {
                                if (dragListener != null) {
                                    return dragListener.canDropKeyFrame(bean, theoryInSection, d, type);
                                }
                                return false;
                            }

                            @Override
                            public void onKeyFramesSelected(TrackBean trackBean, List<KeyFrameBean> list) {
                                if (dragListener != null)
                                    dragListener.onKeyFramesChanged(trackBean, list);
                            }

                            @Override
                            public void onKeyFrameSelected(TrackBean trackBean, SegmentBean segmentBean) {
                                if (dragListener != null)
                                    dragListener.onSegmentSelected(trackBean, segmentBean);
                            }

                            @Override
                            public void onKeyFrameChanged(SegmentBean oldKeyFrame, SegmentBean newKeyFrame) {
                                if (dragListener != null)
                                    dragListener.onSegmentChanged(oldKeyFrame, newKeyFrame);
                            }
                        });
                        layerViews.put(clip, plugGroup);
                        plugGroup.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                        plugGroup.setTimeLinePopListener(dragListener);
                        addView(plugGroup);

                        // Regrouping updates popMaxTime and the stacking, then the pop rows are
                        // restacked.
                        refreshStartGroups();
                        bringSelectedToFront();
                    }

                    @Override
                    public void removeClip(TrackBean clip) {
                        Preconditions.checkNotNull(clip);

                        Preconditions.checkMainThread();
                        LabelPlugGroup view = layerViews.remove(clip);
                        if (view != null) {
                            removeView(view);
                            view.release();
                        }

                        refreshStartGroups();
                        bringSelectedToFront();
                    }

                    @Override
                    public TrackBean findClipById(String id) {
                        Preconditions.checkNotEmpty(id);
                        Preconditions.checkMainThread();
                        for (TrackBean bean : layerViews.keySet()) {
                            if (bean.engineId.equals(id)) {
                                return bean;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void setVideoTimeRange(VideoBean videoBean, TimelineRange timelineRange) {
                        setPopTimeRange(videoBean, timelineRange);
                    }

                    // Shared by video and sound effect. Negative values are ignored without
                    // logging. outStart becomes startTime, innerStart becomes trimEnd and
                    // newLength becomes length.
                    private void setPopTimeRange(TrackBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.innerStart < 0 || timelineRange.outStart < 0) {
                            return;
                        }

                        // The block flags follow adjustType on every valid call.
                        if (timelineRange.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                            touchBlockState.setTouchBlocked(true);
                            touchBlockState.setInterceptBlocked(true);
                        } else {
                            touchBlockState.setTouchBlocked(false);
                            touchBlockState.setInterceptBlocked(false);
                        }

                        if (bean.trimEnd != timelineRange.innerStart || bean.startTime != timelineRange.outStart || bean.length != timelineRange.newLength) {
                            bean.trimEnd = timelineRange.innerStart;
                            bean.startTime = timelineRange.outStart;
                            bean.length = timelineRange.newLength;

                            LabelPlugGroup label = layerViews.get(bean);
                            if (label != null) {
                                label.updateHopeSize();
                                refreshStartGroups();
                                requestLayout();
                            }
                        }
                    }

                    @Override
                    public void setSoundEffectTimeRange(SoundEffectBean soundEffectBean, TimelineRange timelineRange) {
                        setPopTimeRange(soundEffectBean, timelineRange);
                    }

                    @Override
                    public void setSubtitleTimeRange(SubtitleBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // Subtitle ranges use only outStart and newLength.
                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            scrollListener.onEvent("PopSubtitleBean setSubtitleTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
                            return;
                        }

                        if (timelineRange.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                            touchBlockState.setTouchBlocked(true);
                            touchBlockState.setInterceptBlocked(true);
                        } else {
                            touchBlockState.setTouchBlocked(false);
                            touchBlockState.setInterceptBlocked(false);
                        }

                        if (bean.startTime != timelineRange.outStart || bean.length != timelineRange.newLength) {
                            bean.startTime = timelineRange.outStart;
                            bean.length = timelineRange.newLength;

                            LabelPlugGroup label = layerViews.get(bean);
                            if (label != null) {
                                label.updateHopeSize();
                                refreshStartGroups();
                                requestLayout();
                            }
                        }
                    }

                    @Override
                    public void setGlitchTimeRange(GlitchBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            scrollListener.onEvent("PopSubtitleBean setSubtitleTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
                            return;
                        }

                        if (timelineRange.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                            touchBlockState.setTouchBlocked(true);
                            touchBlockState.setInterceptBlocked(true);
                        } else {
                            touchBlockState.setTouchBlocked(false);
                            touchBlockState.setInterceptBlocked(false);
                        }

                        if (bean.startTime != timelineRange.outStart || bean.length != timelineRange.newLength) {
                            bean.startTime = timelineRange.outStart;
                            bean.length = timelineRange.newLength;

                            LabelPlugGroup label = layerViews.get(bean);
                            if (label != null) {
                                label.updateHopeSize();
                                refreshStartGroups();
                                requestLayout();
                            }
                        }
                    }

                    @Override
                    public void setPicTimeRange(PicBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            scrollListener.onEvent("PopPicBean setPicTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
                            return;
                        }

                        if (timelineRange.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                            touchBlockState.setTouchBlocked(true);
                            touchBlockState.setInterceptBlocked(true);
                        } else {
                            touchBlockState.setTouchBlocked(false);
                            touchBlockState.setInterceptBlocked(false);
                        }

                        if (bean.startTime != timelineRange.outStart || bean.length != timelineRange.newLength) {
                            bean.startTime = timelineRange.outStart;
                            bean.length = timelineRange.newLength;

                            LabelPlugGroup label = layerViews.get(bean);
                            if (label != null) {
                                label.updateHopeSize();
                                refreshStartGroups();
                                requestLayout();
                            }
                        }
                    }

                    @Override
                    public void setGifTimeRange(GifBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            scrollListener.onEvent("PopGifBean setGifTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
                            return;
                        }

                        if (bean.startTime != timelineRange.outStart || bean.length != timelineRange.newLength) {
                            bean.startTime = timelineRange.outStart;
                            bean.length = timelineRange.newLength;

                            LabelPlugGroup label = layerViews.get(bean);
                            if (label != null) {
                                label.updateHopeSize();
                                refreshStartGroups();
                                requestLayout();
                            }
                        }
                    }

                    @Override
                    public void setSubtitleText(SubtitleBean bean, String label) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        bean.text = label;
                        LabelPlugGroup labelPlugGroup = layerViews.get(bean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.refreshLine();
                        }
                    }

                    @Override
                    public void setMuted(VideoBean bean, boolean muted) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (bean.muted != muted) {
                            bean.muted = muted;
                            LabelPlugGroup labelPlugGroup = layerViews.get(bean);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.refreshLine();
                            }
                        }
                    }

                    @Override
                    public void setKeyFrameActive(boolean active) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setKeyFrameActive(active);
                            }
                        }
                    }

                    @Override
                    public void setKeyFrameType(KeyFrameType type) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setKeyFrameType(type);
                            }
                        }
                    }

                    @Override
                    public void setKeyFrames(TrackBean trackBean, List<KeyFrameBean> list) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkNotNull(list);
                        Preconditions.checkMainThread();
                        // The list is stored as given.
                        trackBean.keyFrames = list;
                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.resetClipState();
                        }
                    }

                    @Override
                    public void addClipEffect(TrackBean trackBean, SegmentBean segmentBean) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkNotNull(segmentBean);
                        Preconditions.checkMainThread();
                        trackBean.segments.add(segmentBean);
                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.selectKeyFrame(segmentBean);
                        }
                    }

                    @Override
                    public void removeClipEffect(TrackBean trackBean, SegmentBean segmentBean) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkNotNull(segmentBean);
                        Preconditions.checkMainThread();
                        trackBean.segments.remove(segmentBean);
                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.removeKeyFrame(segmentBean);
                        }
                    }

                    @Override
                    public void updateClipEffect(TrackBean trackBean, SegmentBean segmentBean) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkNotNull(segmentBean);
                        Preconditions.checkMainThread();
                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.addKeyFrame(segmentBean);
                        }
                    }

                    @Override
                    public void setSegments(TrackBean trackBean, List<SegmentBean> list) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkMainThread();
                        List<SegmentBean> oldList = trackBean.segments;
                        if (!oldList.isEmpty()) {
                            List<SegmentBean> dropList = new ArrayList<>();
                            for (SegmentBean bean : oldList) {
                                if (!list.contains(bean)) {
                                    dropList.add(bean);
                                }
                            }
                            oldList.removeAll(dropList);
                        }
                        List<SegmentBean> addList = new ArrayList<>();
                        for (SegmentBean bean : list) {
                            if (!oldList.contains(bean)) {
                                addList.add(bean);
                            }
                        }
                        oldList.addAll(addList);

                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.setKeyFrames(list);
                        }
                    }

                    @Override
                    public void setFocusLocked(boolean locked) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setFocusLocked(locked);
                            }
                        }
                    }

                    @Override
                    public void setKeyFrameMode(boolean keyFrameMode) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setKeyFrameMode(keyFrameMode);
                            }
                        }
                    }

                    @Override
                    public void updateClip(TrackBean clip) {
                        Preconditions.checkNotNull(clip);
                        Preconditions.checkMainThread();
                        LabelPlugGroup group = layerViews.get(clip);
                        if (group != null) {
                            group.setPopBean(clip);
                            group.updateHopeSize();
                            refreshStartGroups();
                            requestLayout();
                            group.refreshLine();
                        }
                    }

                    @Override
                    public void replaceClip(TrackBean oldClip, TrackBean newClip) {
                        Preconditions.checkNotNull(oldClip);
                        Preconditions.checkNotNull(newClip);
                        Preconditions.checkMainThread();
                        LabelPlugGroup group = layerViews.get(oldClip);
                        if (group != null) {
                            // The view is re-keyed to the new bean, whose order must not match
                            // another remaining bean's.
                            layerViews.remove(oldClip);
                            layerViews.put(newClip, group);
                            group.setPopBean(newClip);
                            group.rebuildClipView();
                            group.setTimeLinePopListener(dragListener);
                            // Reapplies the group's current highlight value after the rebuild.
                            group.setSelectAnimF(group.getAnimatedValue());
                            group.setParentWidth(getWidth());
                            refreshStartGroups();
                            bringSelectedToFront();
                        }
                    }

                    @Override
                    public void removeAll() {
                        Preconditions.checkMainThread();
                        for (TrackBean bean : layerViews.keySet()) {
                            Preconditions.checkNotNull(bean);
                            LabelPlugGroup view = layerViews.get(bean);
                            if (view != null) {
                                removeView(view);
                                view.release();
                            }
                        }
                        // Views are released first, then the map is cleared.
                        layerViews.clear();

                        refreshStartGroups();
                        bringSelectedToFront();
                    }
                };
            }


            return clipBeanStore;
        }



        /**
         * The first pass gives each group its on-screen x and the playhead time. The second pass,
         * from the highest order down, gives groups reported as left-inside increasing stacking
         * indices and gives the rest 0.
         */
        void layoutLeaningItems() {
            for (TrackBean item : layerViews.keySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                group.setStartPosition(group.getX() - getScrollX(), currentTime);
            }
            int leaningIndex = 0;
            for (TrackBean item : layerViews.descendingKeySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                // With orders 1 to 3 and groups 3 and 1 left-inside, group 3 gets 0, group 2 gets
                // 0 and group 1 gets 1.
                if (group.isLeftInside()) {
                    group.setLeaningYOffsetIndex(leaningIndex++);
                } else {
                    group.setLeaningYOffsetIndex(0);
                }
            }


        }



        //region 更新各item的时间刻度
        void applyZoomToItems() {
            for (TrackBean item : layerViews.keySet()) {
                LabelPlugGroup group = layerViews.get(item);
                if (group == null) {
                    continue;
                }
                group.setUnit(timePerPixel, layoutConfig.getSelectedTime());
            }

        }

        //endregion

        //region 根据手指的触摸位置，找到被触摸的item
        private TrackBean findItemAt(TrackBean init, MotionEvent event) {
            // The event is moved into this view's coordinates in place, so the caller's event
            // changes too.
            LabelPlugGroup initView = layerViews.get(init);
            if (initView != null) {
                event.offsetLocation(initView.getLeft() - getScrollX(), initView.getTop());
            }

            // If the tap hits the selected track's icon, the tap cycles to another track under the
            // finger.
            boolean ifSelectedMove = selectedItem instanceof TrackBean;

            if (ifSelectedMove) {
                TrackBean sub = ((TrackBean) selectedItem);
                LabelPlugGroup group = layerViews.get(sub);
                ifSelectedMove = group != null && group.isTouchOnSelectIcon(event, getScrollX());
            }

            // Hits above the selected order are collected first, then hits below, and the last one
            // collected wins. With orders 1 to 5, 3 selected and all hit, the list is [4, 5, 1, 2]
            // and 2 is chosen, so repeated taps step down and wrap to the top.
            if (ifSelectedMove) {
                SparseArray<TrackBean> temp = new SparseArray<>();
                int index = 0;
                TrackBean vs = (TrackBean) selectedItem;
                NavigableSet<TrackBean> set = itemManager.layerViews.tailMap(vs, false).navigableKeySet();
                for (TrackBean tempKey : set) {
                    if (tempKey == selectedItem) {
                        continue;
                    }
                    LabelPlugGroup group = itemManager.layerViews.get(tempKey);

                    if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                        temp.put(index++, tempKey);
                    }
                }

                Set<TrackBean> set2 = itemManager.layerViews.headMap(vs).keySet();
                for (TrackBean tempKey : set2) {
                    LabelPlugGroup group = itemManager.layerViews.get(tempKey);
                    if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                        temp.put(index++, tempKey);
                    }
                }

                // With no other hit, the selection stays.
                if (temp.size() == 0) {
                    return vs;
                } else {
                    return temp.get(temp.size() - 1);
                }

            }

            // Otherwise the highest order under the finger wins. With no hit at all, the tapped
            // bean is returned.
            Set<TrackBean> mSet = itemManager.layerViews.descendingKeySet();
            for (TrackBean tempKey : mSet) {
                LabelPlugGroup group = itemManager.layerViews.get(tempKey);
                if (group != null && group.isTouchOnSelectIcon(event, getScrollX())) {
                    return tempKey;
                }
            }

            return init;
        }
    }



    

    //region 播放时间游标游标
    class PlayheadCursor {

        /**
         * The shadow strip drawn behind the line.
         */
        RectF cursorHead = new RectF();


        RectF cursorLine = new RectF();



        //绘制画笔
        Paint paint;

        //绘制线的宽度
        float lineWidth;

        //绘制线
        float lineTop;

        float lineLength;


        //绘制阴影画笔
        Paint shadowPaint;

        //阴影宽度
        float shadowWidth;

        /**
         * Shadow top and height. onDraw centres the extra height on the line.
         */
        float headTop;

        float headHeight;



        public void setTranslationY(float offsetY) {
        }


        /**
         * Sets up a white 1.5 dp line over a half-transparent black 2.5 dp strip.
         */
        PlayheadCursor() {
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);

            lineWidth = DisplayUtils.dpToPx(getContext(), 1.5F);
            lineTop = DisplayUtils.dpToPx(getContext(), 20);
            lineLength = DisplayUtils.dpToPx(getContext(), 180);
            paint.setStrokeWidth(lineWidth);
            shadowPaint = new Paint();
            shadowPaint.setAntiAlias(true);
            shadowPaint.setColor(0x80000000);
            shadowWidth = DisplayUtils.dpToPx(getContext(), 2.5F);


            headTop = DisplayUtils.dpToPx(getContext(), 19.5F);
            headHeight = DisplayUtils.dpToPx(getContext(), 181);

            shadowPaint.setStrokeWidth(lineWidth);
        }



        void onDraw(Canvas canvas) {
            // The canvas in dispatchDraw is already shifted by -scrollX, so adding getScrollX
            // keeps the line at the view centre.
            cursorLine.left = getWidth() / 2 + getScrollX() - lineWidth / 2.0F;
            cursorLine.top = lineTop;
            cursorLine.right = getWidth() / 2 + getScrollX() + lineWidth / 2.0F;
            cursorLine.bottom = lineTop + lineLength;

            cursorHead.left = getWidth() / 2 + getScrollX() - shadowWidth / 2.0F;
            // At these sizes the shadow spans 19 to 200.5 dp, against a line from 20 to 200 dp.
            cursorHead.top = headTop - (headHeight - lineLength) / 2.0f;
            cursorHead.right = getWidth() / 2 + getScrollX() + shadowWidth / 2.0F;
            cursorHead.bottom = headTop + headHeight;
            // The cursor is hidden whenever sortProgress is non-zero, and DeleteIcon draws only
            // then, so the two never show together.
            if (sortProgress != 0) {
                return;
            }

            canvas.drawRoundRect(cursorHead, shadowWidth / 2, shadowWidth / 2, shadowPaint);
            canvas.drawRoundRect(cursorLine, lineWidth / 2, lineWidth / 2, paint);

        }


        public void onTouchStart(MotionEvent event) {
        }


        public void onTouchEnd(MotionEvent event) {
        }
    }


    //endregion

    //region 删除icon
    class DeleteIcon {

        Matrix matrix;

        Paint paint;

        Bitmap deleteBitmap;

        /**
         * Set to 0.8 when sorting starts and raised to 1 as the dragged clip enters the drop zone.
         */
        float scale;



        /**
         * Each change redraws the timeline.
         */
        public void setScale(float scale) {
            this.scale = scale;
            invalidate();
        }


        DeleteIcon() {
            matrix = new Matrix();
            paint = new Paint();
            paint.setAntiAlias(true);
            paint.setColor(0xffffffff);
            // bitmapCache must be set before this icon is created.
            deleteBitmap = bitmapCache.getBitmap(R.drawable.super_timeline_delete_n);
        }



        void onDraw(Canvas canvas) {
            if (sortProgress == 0) {
                return;
            }
            // sortProgress is used as a 0..1 fade; 0.5 gives alpha 127.
            paint.setAlpha((int) (sortProgress * 255));
            matrix.reset();
            // Centres the bitmap horizontally at the icon top in content coordinates, then scales
            // it about its own centre. At scale 0.8 a 100 px bitmap draws 80 px wide.
            matrix.postTranslate((getWidth() - deleteBitmap.getWidth()) / 2 + getScrollX(), deleteIconTop);
            matrix.postScale(scale, scale, getWidth() / 2 + getScrollX(), deleteIconTop + deleteBitmap.getHeight() / 2);
            canvas.drawBitmap(deleteBitmap, matrix, paint);
        }
    }

}
