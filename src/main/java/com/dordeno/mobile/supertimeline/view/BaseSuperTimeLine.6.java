package com.dordeno.mobile.supertimeline.view;
import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.callback.ItemListener;
import com.dordeno.mobile.supertimeline.api.TrackListener;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TransitionBean;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback2.ClipEventListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.plug.clip2.PositionKeyFrameView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipBorderView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipPreSettingView;
import com.dordeno.mobile.supertimeline.plug.clip.ClipTimelineView;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.thumbnail.ThumbnailManager;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.Preconditions;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.TreeMap;

public class BaseSuperTimeLine extends MyScrollView {

    protected ViewProvider clipRenderer;
    protected ClipDragState clipDragState;

    protected SuperTimeLineFloat floatView;
    protected ScrollListener logger;
    protected ClipEventListener clipListener;
    /**
     * About 1500 time units per 52 dp. If dpToPx gives 156 px for 52 dp, each pixel is about 9.6
     * units.
     */
    protected float timePerPixel = 1500 / (float) DisplayUtils.dpToPx(getContext(), 52);

    protected long currentTime;
    private TimeScale layoutConfig;
    protected ThumbnailManager thumbnailManager;



    public enum ClipStyle {
        Normal, Pop, Music
    }
    /**
     * Holds the clip list, the views keyed by clip, and the state of an ongoing edge drag.
     */
    class ClipDragState {
        LinkedList<ClipBean> clips = new LinkedList<>();
        HashMap<ClipBean, ClipTimelineView> clipViews = new HashMap<>();
        HashMap<ClipBean, CrossView> crossViews = new HashMap<>();
        HashMap<ClipBean, PositionKeyFrameView> drawableViews = new HashMap<>();
        LinkedList<ClipBean> clipQueue;
        ItemListener clipEditor;
        ClipPreSettingView preSettingView;
        ClipBean selectedClip;
        long dragStartTime;
        long dragEndTime;
        ClipBorderView headView;

        /**
         * The editor is created on first use and then reused for the lifetime of this state.
         */
        public ItemListener getClipEditor() {
            if (clipEditor == null) {
                clipEditor = new ItemListener() {
                    @Override
                    public void addItem(ClipBean clipBean) {
                        // Appends by inserting at the current size.
                        insertItem(clips.size(), clipBean);
                    }

                    @Override
                    public void insertItem(int index, ClipBean clipBean) {
                        // All editing runs on the main thread, since it adds and removes child
                        // views.
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // A length greater than trimStart is only logged; the clip is still
                        // inserted.
                        if (clipBean.length > clipBean.trimStart) {
                            logger.onEvent("addClip length=" + clipBean.length + ",innerTotalProgress=" + clipBean.trimStart);
                        }
                        // 构建 clip
                        final ClipTimelineView cView = new ClipTimelineView(getContext(), clipBean, clipRenderer);
                        cView.setParentWidth(getWidth());
                        // An index equal to size appends. A larger index returns before anything
                        // is added, so the timeline is unchanged.
                        if (index > clips.size()) {
                            return;
                        }
                        clips.add(index, clipBean);
                        clipViews.put(clipBean, cView);
                        //事件监听
                        cView.setTimeLinePopListener(clipListener);
                        cView.setUnit(timePerPixel, layoutConfig.getSelectedTime());
                        cView.setListener(new ClipTimelineView.ClipListener() {
                            @Override
                            public void onClipClicked(ClipBean clip) {
                                // A click selects the clip before the clicked one. Only the first
                                // clip selects itself.
                                int index = clips.indexOf(clip);
                                if (index > 0) {
                                    index -= 1;
                                }
                                setSelectedItem(clips.get(index), true);
                            }

                            @Override
                            public void onClipUnselected(ClipBean clip) {
                                setSelectedItem(clip, true);
                            }

                            @Override
                            public void onClipLongPressed(ClipBean clip) {
                                // The end-film clip never starts a sort, so it cannot be reordered
                                // by long press.
                                if (clip.isEndFilm) return;
                                vibrateOnce();
                                startSort(clip);
                            }

                            @Override
                            public void onClipLongPressReleased(ClipBean clip) {
                                if (clip.isEndFilm) return;
                                vibrateOnce();
                                int index = clips.indexOf(clip);
                                // Same shift to the previous clip as a click, but an index outside
                                // the list starts no sort.
                                if (index > 0) index -= 1;
                                if (index >= 0 && index < clips.size()) {
                                    startSort(clips.get(index));
                                }
                            }

                            @Override
                            public void onLeftEdgeTouched(MotionEvent event, ClipBean selected) {
                                ClipDragState.this.selectedClip = selected;
                                ClipTimelineView selectedView = clipViews.get(ClipDragState.this.selectedClip);
                                if (selectedView == null) return;
                                setTouchBlock(TouchBlocker.BlockType.ClipLeft);
                                // The event is shifted from the clip's own coordinates into this
                                // scrolling container's coordinates before it is dispatched.
                                event.offsetLocation(selectedView.getLeft() - getScrollX(), selectedView.getTop());
                                ClipDragState.this.dispatchClipTouch(event);
                            }

                            @Override
                            public void onRightEdgeTouched(MotionEvent event, ClipBean selected) {
                                ClipDragState.this.selectedClip = selected;
                                ClipTimelineView selectedView = clipViews.get(ClipDragState.this.selectedClip);
                                if (selectedView == null) return;
                                setTouchBlock(TouchBlocker.BlockType.ClipRight);
                                onTrimStart(selected);
                                event.offsetLocation(selectedView.getLeft() - getScrollX(), selectedView.getY());
                                ClipDragState.this.dispatchClipTouch(event);
                            }

                            @Override
                            public void onKeyFramesSelected(ClipBean clip, List<Long> newkeyFrames) {
                                if (clipListener != null)
                                    clipListener.onCutPointsChanged(clip, newkeyFrames);
                            }

                            @Override
                            public void onClipMoved(ClipBean clip, float newPos) {
                                PositionKeyFrameView drawableView = drawableViews.get(clip);
                                if (drawableView != null) {
                                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                                    if (clipTimelineView == null) return;
                                    // Splitting stays off for the whole key frame drag so other
                                    // children cannot take part of the gesture. onClipReleased
                                    // turns it back on.
                                    setMotionEventSplittingEnabled(false);
                                    clipTimelineView.getClipKeyFrameView().setLongClickPoint((long) newPos);
                                    drawableView.updateIcon(true, KeyFrameType.UNKNOWN);
                                    if (drawableView.getParent() != null) {
                                        drawableView.getParent().bringChildToFront(drawableView);
                                    }
                                    drawableView.setVisibility(VISIBLE);
                                    setTouchBlock(TouchBlocker.BlockType.DoNotBlock);
                                    vibrateOnce();
                                }
                            }

                            @Override
                            public void onClipScrolled(ClipBean clip, float newPos) {
                                // Clip width in pixels, for example length 3000 at 15 per pixel
                                // gives 200 px. The marker is clamped to 0..maxRight, and at a
                                // bound it is only reset when it is not already there.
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
                                setMotionEventSplittingEnabled(true);
                                if (drawableView != null) {
                                    drawableView.updateIcon(false, KeyFrameType.POSITION);
                                    drawableView.setVisibility(GONE);
                                    ClipTimelineView clipTimelineView = clipViews.get(clip);
                                    // The long-press point is read and then reset to -1 so no
                                    // stale point survives the release. It stays 0 when the clip
                                    // has no view.
                                    long longClickPoint = 0;
                                    if (clipTimelineView != null) {
                                        longClickPoint = clipTimelineView.getClipKeyFrameView().getLongClickPoint();
                                        clipTimelineView.getClipKeyFrameView().setLongClickPoint(-1L);
                                    }
                                    setTouchBlock(TouchBlocker.BlockType.Null);
                                    // Pixels are turned back into time, for example 200 px at 15
                                    // per pixel gives 3000. If the listener refuses the drag, the
                                    // key frame view is redrawn at its old state.
                                    if (!clipListener.canDragClip(clip, longClickPoint, (long) (drawableView.getLeftPos() * timePerPixel))) {
                                        if (clipTimelineView != null && clipTimelineView.getClipKeyFrameView() != null)
                                            clipTimelineView.getClipKeyFrameView().invalidate();
                                    }
                                }
                            }
                        });
                        addView(cView);
                        // 构建 cross
                        CrossView crossView = new CrossView(getContext(), clipBean.defaultTransition, clipRenderer);
                        crossView.setListener(new CrossView.CrossClickListener() {
                            @Override
                            public void onCrossClick(TransitionBean crossBean) {
                                setSelectedItem(crossBean, true);
                            }
                        });
                        crossViews.put(clipBean, crossView);
                        addView(crossView);
                        // 添加KeyFrames
                        PositionKeyFrameView drawView = new PositionKeyFrameView(getContext(), clipRenderer, 0);
                        drawView.updateIcon(false, KeyFrameType.UNKNOWN);
                        drawableViews.put(clipBean, drawView);
                        addView(drawView);
                        // 刷新所有 clip 的具体位置
                        layoutClips();
                        linkPreviousClips();
                        bringClipsToFront();
                    }

                    @Override
                    public ClipBean findItemById(String engineId) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotEmpty(engineId);
                        // Linear search that returns the first clip with a matching engineId, or
                        // null when none matches.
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
                        clips.remove(clipBean);
                        clipQueue.remove(clipBean);
                        ClipTimelineView remove = clipViews.remove(clipBean);
                        if (remove != null) {
                            removeView(remove);
                            thumbnailManager.unregister(remove);
                            // The cross view is removed only when the clip had a view.
                            CrossView removedCross = crossViews.remove(clipBean);
                            removeView(removedCross);
                        }
                        layoutClips();
                        // The current zoom is applied again because removing a clip changes the
                        // total width.
                        setZoom(timePerPixel);
                        linkPreviousClips();
                        bringClipsToFront();
                    }

                    // Valid indices are 0 to size-1, so moveItem cannot target the slot just past
                    // the end and does nothing on an empty list.
                    private boolean isIndexOutOfRange(int firstIndex) {
                        return firstIndex < 0 || firstIndex >= clips.size();
                    }

                    @Override
                    public void moveItem(int firstIndex, int lastIndex) {
                        Preconditions.checkMainThread();
                        if (isIndexOutOfRange(firstIndex) || isIndexOutOfRange(lastIndex))
                            return;
                        ClipBean remove = clips.remove(firstIndex);
                        // Insertion happens after removal, so lastIndex counts in the shortened
                        // list: [A,B,C] with move(0,2) gives [B,C] and then [B,C,A].
                        clips.add(lastIndex, remove);
                        layoutClips();
                        setZoom(timePerPixel);
                        bringClipsToFront();
                    }

                    @Override
                    public void setItemRange(ClipBean clipBean, long length, long range) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // The length argument becomes trimEnd and range becomes the clip length.
                        // Negative values, or a range below the clip's position, are only logged
                        // and change nothing.
                        if (length < 0 || range < clipBean.position) {
                            logger.onEvent("ClipBean setTimeRange length=" + range + ",innerStartTime=" + length);
                            return;
                        }
                        // Nothing is redrawn when both values are unchanged.
                        if (clipBean.trimEnd != length || clipBean.length != range) {
                            clipBean.trimEnd = length;
                            clipBean.length = range;
                            ClipTimelineView clipTimelineView = clipViews.get(clipBean);
                            if (clipTimelineView != null) {
                                clipTimelineView.updateHopeSize();
                                layoutClips();
                            }
                            //如果在修改左边，应该以左边到右边的距离为屏幕中心
                            if (touchBlockState.getTouchBlock() == TouchBlocker.BlockType.ClipLeft && clipDragState.selectedClip != null) {
                                float rightPosition = clipDragState.selectedClip.startTime + clipDragState.selectedClip.length;
                                // Drag offset for a left-edge trim. With startTime 0, length 3000
                                // and timePerPixel 15, the right edge is at 200 px; with
                                // dragStartTime 1500 (100 px) and dragEndTime 40, x is 60 and the
                                // timeline scrolls to 140.
                                float x = clipDragState.dragStartTime / timePerPixel - clipDragState.dragEndTime;
                                int leftX = (int) ((rightPosition / timePerPixel) - x);
                                scrollToPosition(leftX, 0);
                            }
                        }
                    }

                    @Override
                    public void setItemStart(ClipBean clipBean, long start) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        if (start < 0) {
                            logger.onEvent("CrossBean setCrossTime time=" + start);
                            return;
                        }
                        // Setting the same transition duration again is a no-op. Otherwise every
                        // clip view is resized, not only this one.
                        if (clipBean.defaultTransition.duration == start) return;
                        clipBean.defaultTransition.duration = start;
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
                        layoutClips();
                    }

                    @Override
                    public void setItemEnabled(ClipBean clipBean, boolean isMute) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        // Invalidates only when the flag actually changes.
                        if (clipBean.visible != isMute) {
                            clipBean.visible = isMute;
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
                        // Fields are copied only when the scale differs, so other changes with an
                        // equal scale are ignored. The old bean stays the key in every map.
                        if (old.scale != newBean.scale) {
                            copyClipFields(old, newBean);
                            ClipTimelineView view = clipViews.get(old);
                            if (view != null) {
                                view.updateHopeSize();
                                layoutClips();
                            }
                        }
                    }

                    @Override
                    public void setKeyTimes(ClipBean clipBean, List<Long> list) {
                        Preconditions.checkMainThread();
                        Preconditions.checkNotNull(clipBean);
                        Preconditions.checkNotNull(list);
                        // The list is stored as given, not copied, and any current selection on
                        // the clip view is cleared.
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
                        // Only the view maps and the queue are changed inside the loop. clips
                        // itself is cleared afterwards, which keeps the iteration valid.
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
                        }
                        clips.clear();
                        layoutClips();
                        bringClipsToFront();
                    }
                };
            }
            return clipEditor;
        }

        /**
         * Copies values onto the old bean instead of swapping instances, so existing map keys and
         * views keep working.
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
         * Moves every clip, every cross, the head view, the pre-setting view and the float view's
         * add image together. headView and preSettingView must already be set.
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

        /**
         * Pushes the current timePerPixel to every clip view and to the head view after a zoom
         * change.
         */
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
         * Each clip receives its x position relative to the current scroll, together with the
         * current time.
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
     * A plain holder for a list of tracks, kept in groupsById.
     */
    static class ItemGroup {
        List<TrackBean> list = new LinkedList<>();
    }

    class ItemManager {
        GifBean gifBean;
        SubtitleBean layerBean;
        GlitchBean glitchBean;
        SoundEffectBean markerBean;
        VideoBean effectBean;
        PicBean picBean;
        float centerX;
        /**
         * Zero dp, so the padding is always 0 px.
         */
        int padding = (int) DisplayUtils.dpToPx(getContext(), 0);
        TrackListener clipBeanStore;
        /**
         * Ordering uses only TrackBean.order, and a TreeMap treats a comparator result of 0 as the
         * same key, so two tracks with equal order share one entry and the later put replaces the
         * earlier view.
         */
        TreeMap<TrackBean, LabelPlugGroup> layerViews = new TreeMap<>(new Comparator<TrackBean>() {
            @Override
            public int compare(TrackBean o1, TrackBean o2) {
                return Long.compare(o1.order, o2.order);
            }
        });
        HashMap<Long, ItemGroup> groupsById = new HashMap<>();
    }
}
