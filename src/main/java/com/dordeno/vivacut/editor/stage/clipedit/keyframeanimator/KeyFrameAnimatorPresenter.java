/*
 * Edits the key frames of one clip, chosen by clipIndex, in the key-frame animator stage.
 * applyFakeViewModel turns a playhead time into a clip-relative key-frame time. It then either
 * moves the center of a key frame within 33 of that time or inserts a new frame in time order,
 * changing the clip's cached key-frame list in place. addTouchBlockLayout places a
 * touch-swallowing strip over the timeline container and keeps it in touchBlockLayout so that
 * release can later remove that same view.
 */
package com.dordeno.vivacut.editor.stage.clipedit.keyframeanimator;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.stage.clipedit.base.BaseClipEditor;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;
import java.util.List;

public final class KeyFrameAnimatorPresenter extends BaseClipEditor<KeyFrameAnimatorView> {

    /**
     * Strip created by addTouchBlockLayout; release removes this same instance, so it is null
     * until the add call has run.
     */
    private FrameLayout touchBlockLayout;

    public KeyFrameAnimatorPresenter(int index, KeyFrameAnimatorView keyFrameAnimatorView) {
        super(index, keyFrameAnimatorView);
    }


    /**
     * Reads the clip straight from the engine's clip list through the view. Returns null when the
     * view, engine service or clip manager is missing, or when the list has no entry at clipIndex.
     */
    public final ClipCacheEntry findCurrentClip() {
        EngineHost engineService;
        EditorOperationListener clipManager;
        List<ClipCacheEntry> clipList;
        KeyFrameAnimatorView mvpView = getMvpView();
        if (mvpView != null && (engineService = mvpView.getEngineService()) != null && (clipManager = engineService.getClipManager()) != null && (clipList = clipManager.getClipList()).size() > this.clipIndex) {
            return clipList.get(this.clipIndex);
        }
        return null;
    }

    /**
     * Applies a transform (scale, shift, rotate) taken at curTime to the clip's key-frame list.
     * The list must already hold a frame: nothing happens when the clip is missing or its list is
     * null or empty.
     */
    public final void applyFakeViewModel(int curTime, BaseFakeViewModel baseFakeViewModel) {
        ClipCacheEntry currentClip = getCurrentClip();
        if (currentClip != null) {
            ArrayList<ClipKeyFrameModel> keyFrames = currentClip.getKeyFrameList();
            if (keyFrames == null) {
                return;
            }
            if (!keyFrames.isEmpty()) {
                ClipCacheEntry currentClip2 = getCurrentClip();
                // A missing clip falls back to a trim start of 0 here, while getKeyFrameTime falls
                // back to curTime.
                int trimStart = currentClip2 != null ? currentClip2.getTrimStart() : 0;
                EditorOperationListener clipManager2 = getEditorEngine();
                int calcKeyFrameTime = calcKeyFrameTime(clipManager2 != null ? clipManager2.getClipList() : null, this.clipIndex, curTime, trimStart, true);
                int size = keyFrames.size();
                int index = 0;
                int prevTime = 0;
                int insertIndex = -1;
                // The walk treats the list as sorted by relativeTime. With frames at 0, 500 and
                // 1000: a time of 510 is within 33 of 500, so only that frame's center moves. A
                // time of 700 lies between 500 and 1000, so the loop breaks at index 2 and inserts
                // there. A time of 1200 passes the last frame, so insertIndex becomes 3 and the
                // frame is appended.
                while (true) {
                    if (index < size) {
                        int relativeTime = keyFrames.get(index).relativeTime;
                        if (Math.abs(relativeTime - calcKeyFrameTime) >= 33) {
                            if (prevTime + 1 > calcKeyFrameTime || relativeTime <= calcKeyFrameTime) {
                                // insertIndex is set only past the last frame, and the loop ends
                                // right after, so it is still -1 whenever a near match is found.
                                if (index == keyFrames.size() - 1 && calcKeyFrameTime > relativeTime) {
                                    insertIndex = index + 1;
                                }
                                index++;
                                prevTime = relativeTime;
                                continue;
                            }
                            // the new key frame goes in front of this one
                            break;
                        }
                        // an existing key frame is close enough: only move its center
                        ClipKeyFrameModel keyFrame = keyFrames.get(index);
                        KeyFrameAnimatorView mvpView = getMvpView();
                        EngineHost engineService;
                        VeMSize surfaceSize = mvpView != null && (engineService = mvpView.getEngineService()) != null ? engineService.getSurfaceSize() : null;
                        // Only the center is rewritten; the matched frame keeps its scale and
                        // rotation.
                        Point point = computeCenterPoint(surfaceSize, baseFakeViewModel.getShiftX(), baseFakeViewModel.getShiftY());
                        keyFrame.centerX = point.x;
                        keyFrame.centerY = point.y;
                    }
                    // Reached after a near match or after walking the whole list; -1 means there
                    // is nothing to insert.
                    index = insertIndex;
                    break;
                }
                // The new frame is built from curTime rather than the computed key-frame time,
                // together with the full transform.
                if (index >= 0) {
                    KeyFrameAnimatorView mvpView = getMvpView();
                    EngineHost engineService;
                    VeMSize surfaceSize = mvpView != null && (engineService = mvpView.getEngineService()) != null ? engineService.getSurfaceSize() : null;
                    keyFrames.add(index, createKeyFrame(curTime, surfaceSize, baseFakeViewModel.getScale(), baseFakeViewModel.getShiftX(), baseFakeViewModel.getShiftY(), baseFakeViewModel.getRotate()));
                }
            }
        }
    }

    /**
     * Builds a full-width strip 43 dp tall, pinned to the bottom of the timeline container with a
     * 104 dp bottom margin, and adds it above the container's existing children. TouchBlocker
     * consumes every event, so touches on the strip never reach the views beneath it. The strip is
     * stored even when there is no container to add it to.
     */
    public final void addTouchBlockLayout() {
        FrameLayout frameLayout = new FrameLayout(AppContextHolder.getAppContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DimenUtils.dpToPixel(43.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.setMargins(0, 0, 0, DimenUtils.dpToPixel(104.0f));
        frameLayout.setLayoutParams(layoutParams);
        frameLayout.setOnTouchListener(TouchBlocker.INSTANCE);
        TimelineHost boardService = getMvpView().getBoardService();
        if (boardService != null) {
            RelativeLayout timelineContainer = boardService.getTimelineContainer();
            if (timelineContainer != null) {
                timelineContainer.addView(frameLayout);
            }
        }
        this.touchBlockLayout = frameLayout;
    }

    public final void release() {
        TimelineHost boardService = getMvpView().getBoardService();
        if (boardService != null) {
            RelativeLayout timelineContainer = boardService.getTimelineContainer();
            if (timelineContainer != null) {
                timelineContainer.removeView(this.touchBlockLayout);
            }
        }
    }

    /**
     * Converts a playhead time into the clip's key-frame time with the same calculation
     * applyFakeViewModel uses.
     */
    public final int getKeyFrameTime(int curTime) {
        ClipCacheEntry currentClip = getCurrentClip();
        int trimStart = curTime;
        if (currentClip != null) {
            trimStart = currentClip.getTrimStart();
        }
        EditorOperationListener clipManager = getEditorEngine();
        return calcKeyFrameTime(clipManager != null ? clipManager.getClipList() : null, this.clipIndex, curTime, trimStart, true);
    }

    /**
     * Divides the pixel shift by the surface width and height to get per-axis ratios for
     * EffectUtils.ratioToInt. Without a surface size it returns the fixed point (5000, 5000).
     */
    private final Point computeCenterPoint(VeMSize veMSize, float shiftX, float shiftY) {
        if (veMSize == null) {
            return new Point(5000, 5000);
        }
        return new Point(EffectUtils.ratioToInt(shiftX / ((float) veMSize.width)), EffectUtils.ratioToInt(shiftY / ((float) veMSize.height)));
    }

    /**
     * Shared, stateless listener whose onTouch returns true, so each touch counts as handled.
     */
    static final class TouchBlocker implements View.OnTouchListener {
        public static final TouchBlocker INSTANCE = new TouchBlocker();

        TouchBlocker() {
        }

        @Override
        public final boolean onTouch(View view, MotionEvent motionEvent) {
            return true;
        }
    }
}
