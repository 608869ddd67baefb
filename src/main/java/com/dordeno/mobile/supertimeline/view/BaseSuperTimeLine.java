package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.os.Vibrator;
import android.util.AttributeSet;
import android.view.MotionEvent;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.listener.ClipListener;
import com.dordeno.mobile.supertimeline.listener.MusicListener;
import com.dordeno.mobile.supertimeline.listener.PopListener;
import com.dordeno.mobile.supertimeline.listener.ProgressListener;
import com.dordeno.mobile.supertimeline.listener.SelectListener;
import com.dordeno.mobile.supertimeline.listener.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.plug.RulerPlug;
import com.dordeno.mobile.supertimeline.plug.SelectAnimTarget;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.thumbnail.model.TimeLineBeanData;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import java.util.LinkedList;
import java.util.List;

public class BaseSuperTimeLine extends MyScrollView {
    static class ItemGroup {
        List<TrackBean> list = new LinkedList<>();
    }


    /**
     * These are the layout styles the timeline switches between. setState animates each change
     * between two different styles.
     */
    public enum ClipStyle {
        Normal, Pop, Music
    }

    protected long totalTime;
    protected ThumbnailManager thumbnailManager;
    protected MusicListener musicListener;
    protected ProgressListener scrollListener;
    protected PopListener popListener;
    protected ThumbnailProvider thumbnailProvider;
    protected TimeLineDrawHelper drawHelper;
    protected TimeLineEnvironment timeLineEnvironment;
    protected TimeRulerLayer timeRulerLayer;
    protected AddLayer addLayer;
    protected PopLayer itemManager;
    protected ClipLayer clipDragState;
    protected MusicLayer musicLayer;
    protected OverlayLayer overlayLayer;
    protected long dragOriginStart;
    protected long dragOriginEnd;
    protected long dragMinTime;
    protected long dragMaxTime;
    private Vibrator vibrator;
    private TimeRuler timeRuler;
    private RulerPlug rulerPlug;
    protected SuperTimeLineFloat floatView;
    protected SelectListener logger;
    protected ClipListener clipListener;
    protected TrackItem selectedItem;
    protected TrackItem previousItem;
    protected long touchDownTime;
    protected long touchMoveTime;
    protected long touchUpTime;
    protected ValueAnimator selectAnimator;
    private ValueAnimator popToNormalAnimator;
    private ValueAnimator normalToMusicAnimator;
    private ValueAnimator normalFromPopAnimator;
    private ValueAnimator popFromMusicAnimator;
    private ValueAnimator musicToPopAnimator;
    private ValueAnimator musicToNormalAnimator;
    private float lastTouchX;
    private float lastTouchY;
    private float touchOffsetX;
    private long lastScrollTime = 0;
    private long flingStartTime = -1;
    /**
     * Field initializers run after the super constructor returns, so getContext() is already set
     * here. The dp values are converted once, at construction.
     */
    protected int clipLayerTop = (int) DisplayUtils.dpToPx(getContext(), 129.0F);
    protected int popClipLayerTop = (int) DisplayUtils.dpToPx(getContext(), 172.0F);
    protected int centerZoneWidth = (int) DisplayUtils.dpToPx(getContext(), 88.0F);
    protected int musicLayerTop = (int) DisplayUtils.dpToPx(getContext(), 196.0F);
    /**
     * The center zone is based on screen width, not view width, and is widened by 20 raw pixels on
     * each side, unlike the dp-based fields. With a 1080 px screen at density 3 it runs from 540 -
     * 132 - 20 = 388 to 540 + 132 + 20 = 692.
     */
    protected int centerZoneLeft = DisplayUtils.getScreenWidth(getContext()) / 2 - centerZoneWidth / 2 - 20;
    protected int centerZoneRight = DisplayUtils.getScreenWidth(getContext()) / 2 + centerZoneWidth / 2 + 20;
    protected int edgePadding = (int) DisplayUtils.dpToPx(getContext(), 20.0F);
    protected int popLayerHeight = (int) DisplayUtils.dpToPx(getContext(), 196.0F);
    protected final int autoScrollEdgeWidth = (int) DisplayUtils.dpToPx(getContext(), 48.0F);
    protected ClipStyle layoutMode = ClipStyle.Normal;
    protected int thumbnailWidth = (int) DisplayUtils.dpToPx(getContext(), 52.0F);
    protected float scaleValue = 0.0F;
    /**
     * At default zoom one 52 dp thumbnail spans 1500 time units. At density 3, 52 dp is 156 px,
     * which gives about 9.6 units per pixel.
     */
    protected float timePerPixel = 1500.0F / DisplayUtils.dpToPx(getContext(), 52.0F);
    /**
     * The lower bound is 100 units over 104 dp, about 0.32 per pixel at density 3.
     */
    protected float minTimePerPixel = 100.0F / DisplayUtils.dpToPx(getContext(), 104.0F);
    /**
     * The upper bound is 3000 units over 52 dp, about 19.2 per pixel at density 3;
     * initialMaxTimePerPixel starts at the same value.
     */
    protected float maxTimePerPixel = 3000.0F / DisplayUtils.dpToPx(getContext(), 52.0F);
    protected float initialMaxTimePerPixel = 3000.0F / DisplayUtils.dpToPx(getContext(), 52.0F);

    // Polls every 100 ms and notifies the listener once scrolling has come to rest
    Runnable flingRunnable = new Runnable() {

        @Override
        public void run() {
            // Equal values mean no scroll time was recorded since the previous run, 100 ms
            // earlier. After a reset, the first run compares -1 with 0, so it waits another 100 ms
            // before onSeekStart.
            if (flingStartTime == lastScrollTime) {
                // Without a listener, polling stops here and the snapshot is left as it is.
                if (scrollListener != null) {
                    scrollListener.onSeekStart();
                    flingStartTime = -1;
                    lastScrollTime = 0;
                }
            } else {
                flingStartTime = lastScrollTime;
                postDelayed(flingRunnable, 100);
            }
        }
    };

    public BaseSuperTimeLine(Context context) {
        super(context);
        // All three constructors end in init, so every instance gets its layers and thumbnail
        // manager whichever constructor is used.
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

    protected void init() {
        // "vibrator" is the value of Context.VIBRATOR_SERVICE.
        vibrator = (Vibrator) getContext().getSystemService("vibrator");
        timeRuler = new TimeRuler(getContext());
        timeRuler.setTimePerPixel(timePerPixel);
        rulerPlug = new RulerPlug(getContext(), timePerPixel);
        thumbnailManager = new ThumbnailManager(new ThumbnailManager.BitmapSource() {
            @Override
            public Bitmap getBitmap(TimeLineBeanData data, long time) {
                // The provider is read on each call, so it may be set after init. Until then no
                // bitmap is returned and the frame time is 0.
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getBitmap(data, time);
                }
                return null;
            }

            @Override
            public long getFrameTime(TimeLineBeanData data, long time) {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getFrameTime(data, time);
                }
                return 0L;
            }

            @Override
            public Bitmap getPlaceholder(int index) {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getPlaceholder(index);
                }
                return null;
            }

            @Override
            public Bitmap getDefaultBitmap() {
                if (thumbnailProvider != null) {
                    return thumbnailProvider.getDefaultBitmap();
                }
                return null;
            }
        });
        drawHelper = new TimeLineDrawHelper(getContext());
        timeLineEnvironment = new TimeLineEnvironment() {
            @Override
            public TimeLineDrawHelper getDrawHelper() {
                return drawHelper;
            }

            @Override
            public ThumbnailManager getThumbnailManager() {
                return thumbnailManager;
            }
        };
        addLayer = new AddLayer();
        timeRulerLayer = new TimeRulerLayer();
        itemManager = new PopLayer();
        clipDragState = new ClipLayer();
        musicLayer = new MusicLayer();
        overlayLayer = new OverlayLayer();
    }

    @Override
    protected void onStartTrackingTouch() {
        if (scrollListener != null) {
            scrollListener.onStartTrackingTouch();
        }
        // This drops any pending poll, so no rest notification fires while the finger is down.
        removeCallbacks(flingRunnable);
    }

    @Override
    protected void onStopTrackingTouch() {
        if (scrollListener != null) {
            scrollListener.onStopTrackingTouch();
        }
        // Polling starts once the finger lifts, because the content may still be flinging.
        post(flingRunnable);
    }

    @Override
    protected void onScrolled(float x, float y) {
        if (logger != null) {
            logger.onScroll(x, y, true);
        }
    }

    // Scrolls 10 px towards the given side unless that edge is reached, then replays the touch as a move
    @Override
    protected void autoScroll(boolean toLeft) {
        // At the edge in the requested direction, nothing scrolls and no move event is sent.
        if (scrollBound.isAtLeftEdge() && toLeft) {
            return;
        }
        if (scrollBound.isAtRightEdge() && !toLeft) {
            return;
        }
        if (toLeft) {
            scrollToPosition((int) (getScrollX() - 10.0F), 0);
        } else {
            scrollToPosition((int) (getScrollX() + 10.0F), 0);
        }
        long uptimeMillis = SystemClock.uptimeMillis();
        // Replays the last touch position as a move, so drag handling sees the content shift under
        // a finger that has not moved.
        onBlockedTouch(MotionEvent.obtain(uptimeMillis, uptimeMillis, MotionEvent.ACTION_MOVE, touchX, touchY, 0));
    }

    /**
     * 包括手动选择和自动选择
     */
    public void setSelectedItem(TrackItem item, boolean fromUser) {
        // Selecting the same item again, including null over null, does nothing and starts no
        // animation.
        if (selectedItem == item) {
            return;
        }
        if (logger != null) {
            // When canSwap returns true, the call returns before any field or animation changes.
            if (logger.canSwap(selectedItem, item, fromUser)) {
                return;
            }
        }

        // previousItem must be saved before selectedItem is overwritten, because both the
        // animation targets and the swap report depend on it.
        previousItem = selectedItem;
        selectedItem = item;

        //动画相关
        SelectAnimTarget fromTarget = getPluginOf(previousItem);
        SelectAnimTarget toTarget = getPluginOf(selectedItem);
        // Cancelling the old select animator runs its cancel handler, which snaps its own targets
        // to 0 and 1. A fast reselection therefore leaves no half-highlighted item.
        if (selectAnimator != null && selectAnimator.isRunning()) {
            selectAnimator.cancel();
        }
        selectAnimator = ValueAnimator.ofFloat(0f, 1f);
        selectAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // The value ramps from 0 to 1; the outgoing target gets 1 - value, so one
                // highlight fades out as the other fades in.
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
                // This reads previousItem and selectedItem when the animation ends, not when it
                // started, so it reports whatever selection is current at that moment.
                if (logger != null) {
                    logger.onSwap(previousItem, selectedItem, fromUser);
                }
            }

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


        // Cancelling a running layout animator runs its cancel handler, which calls
        // onAnimationEnd, clears the translations and commits layoutMode to that animator's
        // target. setState below then compares against a settled style instead of the one it was
        // leaving.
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

        // With no selection the timeline returns to Normal and brings both the clips and the
        // selected pop item forward.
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
        // This starts after setState has started its layout animator. Both run for 200 ms side by
        // side.
        selectAnimator.start();

    }

    /**
     * Maps an item to the view that draws its selection highlight. It returns null for a null item
     * and for types it does not handle, and the callers skip null targets.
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
     * A request for the current style returns at once. Only the style pairs below are animated;
     * any other pair falls to default and does nothing.
     */
    public void setState(ClipStyle layout) {
        if (layoutMode == layout) {
            return;
        }
        switch (layoutMode) {
            case Normal:
                switch (layout) {
                    case Pop:
                        // Each animator is built once per style pair and reused. The captured
                        // layout is always this case's constant, so the listener made on the first
                        // call stays correct on later calls.
                        if (popToNormalAnimator == null) {
                            popToNormalAnimator = ValueAnimator.ofFloat(0f, 1f);
                            popToNormalAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    float value = (float) animation.getAnimatedValue();
                                    // The offset grows from 0 to largeSpacing - clipTopMargin. The
                                    // clip, add and music layers move together, and the pop layer
                                    // is not moved.
                                    float x = (clipDragState.largeSpacing - clipDragState.clipTopMargin) * value;
                                    clipDragState.setTranslationY(x);
                                    addLayer.setTranslationY(x);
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
                                    // The offset is dropped at the end and requestLayout places
                                    // the layers for the new style. Cancel takes the same path, so
                                    // a transition that is cut short still lands in the target
                                    // style.
                                    clipDragState.setTranslationY(0);
                                    addLayer.setTranslationY(0);
                                    musicLayer.setTranslationY(0);
                                    // layoutMode changes only when the animation ends. For those
                                    // 200 ms it still holds the old style, and setState treats the
                                    // old style as current.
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
                        popToNormalAnimator.start();
                        break;
                    case Music:
                        if (normalToMusicAnimator == null) {
                            normalToMusicAnimator = ValueAnimator.ofFloat(0f, 1f);
                            normalToMusicAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                                @Override
                                public void onAnimationUpdate(ValueAnimator animation) {
                                    Float value = (float) animation.getAnimatedValue();
                                    // This opens the music layer from 0 to 1; the clip layers are
                                    // not moved in this transition.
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
                                    // This is the same offset as the Normal to Pop case, with the
                                    // sign flipped.
                                    float x = (clipDragState.clipTopMargin - clipDragState.largeSpacing) * value;
                                    clipDragState.setTranslationY(x);
                                    addLayer.setTranslationY(x);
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
                                    addLayer.setTranslationY(0);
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
                                    float x = (clipDragState.clipTopMargin - clipDragState.largeSpacing) * value;
                                    clipDragState.setTranslationY(x);
                                    addLayer.setTranslationY(x);
                                    musicLayer.setTranslationY(x);
                                    // Moving the layers and opening the music layer happen in one
                                    // update, so both follow the same progress value.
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
                                    addLayer.setTranslationY(0);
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
                                    // This runs the open value from 1 back to 0.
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
                                    float x = (clipDragState.largeSpacing - clipDragState.clipTopMargin) * value;
                                    clipDragState.setTranslationY(x);
                                    addLayer.setTranslationY(x);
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
                                    addLayer.setTranslationY(0);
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

}
