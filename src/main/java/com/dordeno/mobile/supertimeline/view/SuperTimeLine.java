/*
 * Public face of the timeline view: setters store listeners and providers in fields inherited from
 * BaseSuperTimeLine, and getters hand out API objects. The selection and progress APIs are created
 * on first request and cached, while the other APIs come from inherited helpers. The progress API
 * converts seek times to scroll positions. scrollAnimator, set up the same way by all three
 * constructors, moves the scroll from scrollStart to scrollEnd over 200 ms with deceleration
 * through scrollToPosition. When it ends, it reports progressTime to the playhead listener.
 */
package com.dordeno.mobile.supertimeline.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.DecelerateInterpolator;

import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.callback.ItemSelectListener;
import com.dordeno.mobile.supertimeline.callback.TimeProvider;
import com.dordeno.mobile.supertimeline.callback.TimelineListener;
import com.dordeno.mobile.supertimeline.callback.TrackListener;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.mobile.supertimeline.callback2.PlayheadListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.callback2.ThumbnailProvider;
import com.dordeno.mobile.supertimeline.util.Preconditions;

public class SuperTimeLine extends BaseSuperTimeLine {
    public SuperTimeLine(Context context) {
        super(context);
        // Field initializers run after super returns and before this body, so scrollAnimator
        // already exists here.
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Blends the endpoints by the eased fraction: from 100 to 500 at fraction 0.5
                // scrolls to 300; scrollToPosition keeps onBeforeScroll from treating these steps
                // as user scrolls.
                float factory = (float) animation.getAnimatedValue();
                int end = (int) (scrollStart + factory * (scrollEnd - scrollStart));
                scrollToPosition(end, 0);
            }
        });
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Animator also calls onAnimationEnd after a cancel, so the listener hears
                // progressTime in both cases.
                if (playheadListener != null) {
                    playheadListener.onTimeChanged(progressTime, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setDuration(200);
    }

    /**
     * Repeats the animator setup of the first constructor.
     */
    public SuperTimeLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factory = (float) animation.getAnimatedValue();
                int end = (int) (scrollStart + factory * (scrollEnd - scrollStart));
                scrollToPosition(end, 0);
            }
        });
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (playheadListener != null) {
                    playheadListener.onTimeChanged(progressTime, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setDuration(200);
    }

    /**
     * Repeats the animator setup of the first constructor.
     */
    public SuperTimeLine(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scrollAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factory = (float) animation.getAnimatedValue();
                int end = (int) (scrollStart + factory * (scrollEnd - scrollStart));
                scrollToPosition(end, 0);
            }
        });
        scrollAnimator.setInterpolator(new DecelerateInterpolator());
        scrollAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (playheadListener != null) {
                    playheadListener.onTimeChanged(progressTime, false);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        scrollAnimator.setDuration(200);
    }

    public void setListener(ScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setProgressListener(PlayheadListener progressListenerApi) {
        this.playheadListener = progressListenerApi;
    }

    public void setClipListener(ClipEventListener clipListenerApi) {
        this.clipListener = clipListenerApi;
    }

    public void setMusicListener(MusicDragListener iMusicListener) {
        this.musicDragListener = iMusicListener;
    }

    public MusicDragListener getMusicListener() {
        return musicDragListener;
    }

    public void setPopListener(KeyFrameListener popListener) {
        this.dragListener = popListener;
    }

    public void setThumbListener(ThumbnailProvider thumbnailProvider) {
        this.bitmapProvider = thumbnailProvider;
    }

    public void setFloatView(SuperTimeLineFloat superTimelineFloat) {
        this.floatView = superTimelineFloat;
    }

    /**
     * Narrows the long currentTime to int, so times beyond the int range wrap.
     */
    public int getCurProgress() {
        return (int) currentTime;
    }

    public ItemListener getClipApi() {
        return clipDragState.obtainClipApi();
    }

    public TimelineListener getPopApi() {
        return itemManager.obtainPopApi();
    }

    /**
     * Built on the first call and reused; each onSelect runs Preconditions.checkMainThread before
     * setSelectedItem with false.
     */
    public ItemSelectListener getSelectApi() {
        if (selectApi == null) {
            selectApi = new ItemSelectListener() {
                @Override
                public void onSelect(TrackItem item) {
                    Preconditions.checkMainThread();
                    setSelectedItem(item, false);
                }
            };
        }
        return selectApi;
    }

    public TrackListener getMusicApi() {
        return musicLayer.obtainMusicApi();
    }

    private ItemSelectListener selectApi;
    private TimeProvider progressApi;

    public TimeProvider getProgressApi() {
        if (progressApi == null) {
            progressApi = new TimeProvider() {
                @Override
                public void seekTo(long time) {
                    Preconditions.checkMainThread();
                    currentTime = time;
                    // The pixel position is time divided by timePerPixel, cut to int: 5000 at 10
                    // per pixel lands at 500.
                    int end = (int) (time / timePerPixel);
                    // Scrolling to an unchanged x would not redraw, so onScrollUpdated is called
                    // directly to refresh anyway.
                    if (end != getScrollX()) {
                        scrollToPosition(end, 0);
                    } else {
                        onScrollUpdated();
                    }
                    // The listener hears the requested time, not one read back from the scroll.
                    if (playheadListener != null) {
                        playheadListener.onTimeChanged(time, false);
                    }
                }

                @Override
                public long getCurrentTime() {
                    // Reads the time from anchorView, not from the currentTime that seekTo sets.
                    return anchorView.getCurrentTime();
                }
            };
        }
        return progressApi;
    }

    /**
     * Runs from 0 to 1; the update listener maps that fraction onto scrollStart to scrollEnd.
     */
    private ValueAnimator scrollAnimator = ValueAnimator.ofFloat(0f, 1f);
    /**
     * Reported to the playhead listener when scrollAnimator ends.
     */
    private long progressTime;
    private int scrollStart, scrollEnd;
}
