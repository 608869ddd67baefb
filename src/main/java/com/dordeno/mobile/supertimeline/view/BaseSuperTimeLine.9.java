package com.dordeno.mobile.supertimeline.view;

import android.view.MotionEvent;

import com.dordeno.mobile.supertimeline.bean.GifBean;
import com.dordeno.mobile.supertimeline.bean.GlitchBean;
import com.dordeno.mobile.supertimeline.bean.KeyFrameBean;
import com.dordeno.mobile.supertimeline.bean.PicBean;
import com.dordeno.mobile.supertimeline.bean.SegmentBean;
import com.dordeno.mobile.supertimeline.bean.SoundEffectBean;
import com.dordeno.mobile.supertimeline.bean.SubtitleBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.bean.TrackBean;
import com.dordeno.mobile.supertimeline.bean.TrackItem;
import com.dordeno.mobile.supertimeline.bean.VideoBean;
import com.dordeno.mobile.supertimeline.callback.TimelineListener;
import com.dordeno.mobile.supertimeline.callback2.KeyFrameListener;
import com.dordeno.mobile.supertimeline.callback2.ScrollListener;
import com.dordeno.mobile.supertimeline.plug.TimeScale;
import com.dordeno.mobile.supertimeline.plug.clip2.LabelPlugGroup;
import com.dordeno.mobile.supertimeline.util.DisplayUtils;
import com.dordeno.mobile.supertimeline.util.KeyFrameType;
import com.dordeno.mobile.supertimeline.util.Preconditions;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Timeline scroll view that owns one LabelPlugGroup per track bean and forwards their touch, drag
 * and key-frame events.
 */
public class BaseSuperTimeLine extends MyScrollView {

    public enum ClipStyle {
        Normal,
        Pop,
        Music
    }

    protected ViewProvider clipRenderer;

    /**
     * May be null. The key-frame callbacks check it before use, while labels receive it as is.
     */
    protected KeyFrameListener dragListener;

    private TimeScale layoutConfig;

    /**
     * Holds the bean most recently touched for each kind, the grab offset from the last click, and
     * the lazily built listener that adds, updates and removes labels.
     */
    class ItemManager {
        VideoBean effectBean;
        SubtitleBean layerBean;
        GifBean gifBean;//gif
        PicBean clipItem;
        GlitchBean glitchBean;
        SoundEffectBean markerBean;

        float centerX;
        TimelineListener clipBeanStore;

        TimelineListener getPopListener() {
            // Created lazily on the first call. Every call returns the same listener instance.
            if (clipBeanStore == null) {
                clipBeanStore = new TimelineListener() {


                    @Override
                    public void addClip(TrackBean clip) {
                        // These callbacks change views and must run on the main thread. Each entry
                        // point checks this first.
                        Preconditions.checkNotNull(clip);

                        Preconditions.checkMainThread();
                        if (clip instanceof VideoBean) {
                            VideoBean bean = (VideoBean) clip;
                            // Only logs. The clip is still added.
                            if (bean.length > bean.trimStart) {
                                logger.onEvent("addPop PopVideoBean length=" + bean.length + ",innerTotalLength=" + bean.trimStart);
                            }
                        } else if (clip instanceof GifBean) {
                            GifBean bean = (GifBean) clip;
                            if (bean.length > bean.trimStart) {
                                logger.onEvent("addPop PopGifBean length=" + bean.length + ",innerTotalLength=" + bean.trimStart);
                            }
                        }
                        LabelPlugGroup plugGroup = new LabelPlugGroup(getContext(), clip, clipRenderer);
                        plugGroup.setParentWidth(getWidth());
                        plugGroup.setListener(new LabelPlugGroup.ClipEventListener() {
                            @Override
                            public void onClipTouchUp(TrackBean bean, MotionEvent event) {
                                TrackBean clip = findItemAt(bean, event);
                                setSelectedItem(clip, true);
                            }

                            @Override
                            public void onClipClick(TrackBean bean) {
                                if (bean instanceof VideoBean) {
                                    effectBean = (VideoBean) bean;
                                    // Maps the touch into timeline pixels (screen x, minus half
                                    // the view width with integer division, plus scroll) and
                                    // subtracts the clip start in pixels, giving the grab offset
                                    // inside the clip. Example: touchX 700, width 1080, scrollX
                                    // 400, startTime 3000 ms at 10 ms per pixel gives 700 - 540 +
                                    // 400 - 300 = 260.
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoCenter);
                                    vibrateOnce();
                                } else if (bean instanceof SubtitleBean) {
                                    layerBean = (SubtitleBean) bean;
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
                                    markerBean = (SoundEffectBean) bean;
                                    centerX = touchX - getWidth() / 2 + getScrollX() - bean.startTime / timePerPixel;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectCenter);
                                    vibrateOnce();
                                }
                                notifySelected(bean);
                            }

                            @Override
                            public void onClipTouch(MotionEvent event, TrackBean trackBean) {
                                if (trackBean instanceof VideoBean) {
                                    effectBean = (VideoBean) trackBean;
                                    // Touch-down picks the Left block type for the bean's kind,
                                    // move picks the Right one and click the Center one. A bean of
                                    // any other type leaves the block type unchanged but is still
                                    // reported as selected.
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoLeft);
                                } else if (trackBean instanceof SubtitleBean) {
                                    layerBean = (SubtitleBean) trackBean;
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
                                    markerBean = (SoundEffectBean) trackBean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectLeft);
                                }
                                notifySelected(trackBean);
                                LabelPlugGroup view = layerViews.get(trackBean);
                                if (view != null) {
                                    // The event arrives in the label's own coordinates. Shifting
                                    // it by the label's left edge minus scroll, and by its top,
                                    // puts it into this view's coordinates before dispatchTouch.
                                    // This changes the event object the caller passed in.
                                    event.offsetLocation(view.getLeft() - getScrollX(), view.getTop());
                                }
                                dispatchTouch(event);
                            }

                            @Override
                            public void onClipTouchMove(MotionEvent event, TrackBean bean) {
                                if (bean instanceof VideoBean) {
                                    effectBean = (VideoBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopVideoRight);
                                } else if (bean instanceof SubtitleBean) {
                                    layerBean = (SubtitleBean) bean;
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
                                    markerBean = (SoundEffectBean) bean;
                                    setTouchBlock(TouchBlocker.BlockType.PopSoundEffectRight);
                                }
                                notifySelected(bean);

                                LabelPlugGroup view = layerViews.get(bean);
                                if (view != null) {
                                    event.offsetLocation(view.getLeft() - getScrollX(), view.getTop());
                                }
                                dispatchTouch(event);
                            }

                            @Override
                            public void onDragStateChanged(boolean dragging) {
                                if (dragging) {
                                    // While a drag runs, all pointers stay with the view that
                                    // received the first one. Splitting is turned back on when the
                                    // drag ends.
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
                                    // Without a listener the drop is refused.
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
                            public void onKeyFrameUpdated(TrackBean trackBean, SegmentBean segmentBean) {
                                if (dragListener != null)
                                    dragListener.onSegmentDragged(trackBean, segmentBean);
                            }

                            @Override
                            public void onKeyFrameChanged(SegmentBean oldKeyFrame, SegmentBean newKeyFrame) {
                                if (dragListener != null)
                                    dragListener.onSegmentChanged(oldKeyFrame, newKeyFrame);
                            }
                        });
                        // layerViews maps each bean to its one label. Every later lookup must use
                        // the same bean, or an equal one, as the key.
                        layerViews.put(clip, plugGroup);
                        // The new label gets the current scale and selected time before it is
                        // attached, so its first layout already uses them.
                        plugGroup.setTimeScale(timePerPixel, layoutConfig.getSelectedTime());
                        plugGroup.setTimeLinePopListener(dragListener);
                        addView(plugGroup);

                        // Start groups are refreshed before the selected label is raised, so the
                        // selected one ends up on top after the set of children changes.
                        refreshStartGroups();
                        bringSelectedToFront();
                    }

                    @Override
                    public void removeClip(TrackBean clip) {
                        Preconditions.checkNotNull(clip);

                        Preconditions.checkMainThread();
                        // A clip with no label is a no-op apart from the refresh below.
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
                        // Linear scan that returns the first bean whose engineId matches, or null
                        // when none does. Every registered bean needs a non-null engineId, or
                        // equals throws.
                        for (TrackBean bean : layerViews.keySet()) {
                            if (bean.engineId.equals(id)) {
                                return bean;
                            }
                        }
                        return null;
                    }

                    @Override
                    public void setFlagAttribute(VideoBean videoBean, TimelineRange timelineRange) {
                        // Video and sound effect ranges share setPopTimeRange, which also writes
                        // innerStart into trimEnd.
                        setPopTimeRange(videoBean, timelineRange);
                    }

                    private void setPopTimeRange(TrackBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // Any negative field rejects the whole range silently, before the touch
                        // flags or the bean are changed.
                        if (timelineRange.newLength < 0 || timelineRange.innerStart < 0 || timelineRange.outStart < 0) {
                            return;
                        }

                        // Each call resets both flags. DisableAutoScroll blocks touch and
                        // intercept, and any other adjust type unblocks both.
                        if (timelineRange.adjustType == TimelineRange.AdjustType.DisableAutoScroll) {
                            touchBlockState.setTouchBlocked(true);
                            touchBlockState.setInterceptBlocked(true);
                        } else {
                            touchBlockState.setTouchBlocked(false);
                            touchBlockState.setInterceptBlocked(false);
                        }

                        // Bean fields and layout are only updated when a value differs, so
                        // repeating an identical range does nothing. The bean is updated even when
                        // it has no label, but the relayout only happens when a label exists.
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
                    public void setMask(SoundEffectBean videoBean, TimelineRange timelineRange) {
                        setPopTimeRange(videoBean, timelineRange);
                    }

                    @Override
                    public void setLabelAttribute(SubtitleBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // Subtitle ranges ignore innerStart, and rejected values are logged rather
                        // than dropped silently.
                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            logger.onEvent("PopSubtitleBean setSubtitleTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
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
                    public void setStyle(GlitchBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            logger.onEvent("PopSubtitleBean setSubtitleTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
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
                    public void setFilter(PicBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            logger.onEvent("PopPicBean setPicTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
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
                    public void setAttribute(GifBean bean, TimelineRange timelineRange) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // Unlike the other range setters, gif ranges leave the touch block flags
                        // as they are.
                        if (timelineRange.newLength < 0 || timelineRange.outStart < 0) {
                            logger.onEvent("PopGifBean setGifTimeRange newLength=" + timelineRange.newLength + ",newOutStart=" + timelineRange.outStart);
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
                    public void setLabel(SubtitleBean bean, String label) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // The text is written and the line redrawn even when the text has not
                        // changed.
                        bean.text = label;
                        LabelPlugGroup labelPlugGroup = layerViews.get(bean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.refreshLine();
                        }
                    }

                    @Override
                    public void setVisible(VideoBean bean, boolean visible) {
                        Preconditions.checkNotNull(bean);

                        Preconditions.checkMainThread();

                        // Only an actual change triggers a redraw.
                        if (bean.muted != visible) {
                            bean.muted = visible;
                            LabelPlugGroup labelPlugGroup = layerViews.get(bean);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.refreshLine();
                            }
                        }
                    }

                    @Override
                    public void setScrolling(boolean scrolling) {
                        Preconditions.checkMainThread();
                        // A null selection, or a selected item that is not a TrackBean, makes this
                        // a no-op. The other selection-scoped setters below follow the same rule.
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setMoveEnabled(scrolling);
                            }
                        }
                    }

                    @Override
                    public void applyConfig(KeyFrameType type) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setClipStyle(type);
                            }
                        }
                    }

                    @Override
                    public void setKeyFrames(TrackBean trackBean, List<KeyFrameBean> list) {
                        Preconditions.checkNotNull(trackBean);
                        Preconditions.checkNotNull(list);
                        Preconditions.checkMainThread();
                        // The list is stored by reference, so later changes the caller makes to it
                        // show through the bean.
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
                        // Appends without a duplicate check, so adding the same segment twice
                        // keeps both.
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
                        // List.remove drops only the first equal entry.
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
                        // Only the label is updated here. trackBean.segments is left as it is.
                        LabelPlugGroup labelPlugGroup = layerViews.get(trackBean);
                        if (labelPlugGroup != null) {
                            labelPlugGroup.addKeyFrame(segmentBean);
                        }
                    }

                    // Brings trackBean.segments in line with list. Entries absent from list are
                    // dropped, entries new in list are appended in list order, and kept entries
                    // keep their old order. Example: old [A, B, C] with list [C, D] gives [C, D].
                    // Old [A, B] with list [B, A, E] gives [A, B, E], while the label receives [B,
                    // A, E]. list must not be null. Each contains call is a linear scan, so the
                    // cost grows with the product of both sizes.
                    @Override
                    public void removeClipEffects(TrackBean trackBean, List<SegmentBean> list) {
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
                            // Dropped entries are collected first and removed afterwards, because
                            // removing from oldList inside its own for-each would throw
                            // ConcurrentModificationException.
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
                    public void setSnapping(boolean enable) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setSnapEnabled(enable);
                            }
                        }
                    }

                    @Override
                    public void setZooming(boolean scrolling) {
                        Preconditions.checkMainThread();
                        if (selectedItem instanceof TrackBean) {
                            LabelPlugGroup labelPlugGroup = layerViews.get(selectedItem);
                            if (labelPlugGroup != null) {
                                labelPlugGroup.setLongPressEnabled(scrolling);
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
                            // The existing label is re-keyed and reused rather than replaced by a
                            // new view, so its place among the children stays the same. The
                            // selection animation value is carried over by writing back its
                            // current value.
                            layerViews.remove(oldClip);
                            layerViews.put(newClip, group);
                            group.setPopBean(newClip);
                            group.rebuildClipView();
                            group.setTimeLinePopListener(dragListener);
                            group.setSelectAnimF(group.getAnimatedValue());
                            group.setParentWidth(getWidth());
                            refreshStartGroups();
                            bringSelectedToFront();
                        }
                    }

                    @Override
                    public void removeAll() {
                        Preconditions.checkMainThread();
                        // Only get is called inside the loop. The map is cleared after it, since
                        // removing keys while iterating keySet would throw
                        // ConcurrentModificationException.
                        for (TrackBean bean : layerViews.keySet()) {
                            Preconditions.checkNotNull(bean);
                            LabelPlugGroup view = layerViews.get(bean);
                            if (view != null) {
                                removeView(view);
                                view.release();
                            }
                        }
                        layerViews.clear();

                        refreshStartGroups();
                        bringSelectedToFront();
                    }
                };
            }


            return clipBeanStore;
        }
    }

    static class ItemGroup {

        List<TrackBean> list = new LinkedList<>();

    }

    /**
     * 每个像素对应的时间（单位毫秒）
     */
    protected float timePerPixel = 1500f / DisplayUtils.dpToPx(getContext(), 52);

    /**
     * 打log工具
     */
    protected ScrollListener logger;

    /**
     * 当前选中项
     */
    protected TrackItem selectedItem;

}
