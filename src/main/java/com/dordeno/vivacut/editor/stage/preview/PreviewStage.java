/*
 * Drives the editor's preview stage: a tap on the preview selects the top-most effect hit by the
 * tap, the clip under the playhead can be split or duplicated, and edit-enable state and the
 * duration-limit tip follow the timeline. init must run first; it registers a PreviewStageListener
 * with the engine service and a player observer, and release removes that observer and disposes
 * the pro-feature check subscriptions in disposables. Timeline positions are derived by summing
 * clip lengths and subtracting transition durations. Tap selection tries effect groups 3, 20 and 8
 * in that order and opens the subtitle or collage stage for the first group with a hit.
 */
package com.dordeno.vivacut.editor.stage.preview;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.observer.PlayerCallback;
import com.dordeno.vivacut.editor.controller.observer.PlayerListener;
import com.dordeno.vivacut.editor.stage.base.StagePresenter;
import com.dordeno.vivacut.editor.stage.clipedit.ClipEventTracker;
import com.dordeno.vivacut.editor.stage.params.MediaMissionStageParams;
import com.dordeno.vivacut.gallery.GalleryLauncher;
import com.dordeno.vivacut.router.app.permission.IPermissionDialog;
import com.dordeno.vivacut.router.app.permission.PermissionCallback;
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.clip.EditorOperationListener;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.query.EffectQueryUtils;
import com.dordeno.xiaoying.sdk.utils.Logger;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import io.reactivex.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.storyboard.QStoryboard;

/**
 * Preview-stage logic: tap-to-select of effects on the preview, split and duplicate at the playhead,
 * and the hover tips for duration and pro features.
 */
class PreviewStage extends StagePresenter<PreviewStageCallback> {

    /**
     * Set by init and removed from the player service in release; it is a different listener from
     * the one createPlayerListener returns for preview taps.
     */
    PlayerCallback playerListener;
    /**
     * This field and the next are set by PreviewStageListener.onProjectReady and reset to null in
     * onProjectRelease, kept here so the same instances can be removed from the clip manager and
     * project manager.
     */
    EngineEventListener clipChangeListener;
    EngineEventListener engineChangeListener;

    private IPermissionDialog permissionDialog;
    /**
     * Holds the subscriptions of the background pro-feature check started by PreviewStageListener,
     * so release can cancel one still running.
     */
    CompositeDisposable disposables = new CompositeDisposable();

    PreviewStage(PreviewStageCallback stageHost) {
        super(stageHost);
    }

    void init(Context context) {
        // This listener attaches the clip and project observers once the project is ready.
        getHost().getEngineService().addObserver(new PreviewStageListener(this));

        playerListener = new PlayerListener() {
            @Override
            public void onStatusChanged(int state, int time, boolean makeupState) {
                // Status updates flagged with makeupState are skipped, so the tip only follows the
                // other status updates.
                if (makeupState) {
                    return;
                }
                QStoryboard storyboard = getHost().getEngineService().getStoryboard();
                if (storyboard == null) {
                    return;
                }
                int duration = storyboard.getDuration();
                // The hover service may be absent, in which case the duration is read but no tip
                // changes.
                if (getHost().getHoverService() != null) {
                    // A storyboard duration above 300000 shows the duration-limit tip; once it is
                    // 300000 or less again the tip is hidden, so the tip tracks each status
                    // change.
                    if (duration > 300000) {
                        getHost().getHoverService().showDurationLimitTip();
                    } else {
                        getHost().getHoverService().hideDurationLimitTip();
                    }
                }
            }
        };
        getHost().getPlayerService().addObserver(playerListener);
    }

    /**
     * Opens the collage gallery only after the permission dialog grants access; a missing or
     * finishing activity returns before any dialog is shown.
     */
    void openGalleryWithPermission(View view) {
        FragmentActivity activity = getHost().getHostActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog service is looked up on first use and reused on later calls.
        if (permissionDialog == null) {
            permissionDialog = ServiceLocator.getService(IPermissionDialog.class);
        }
        permissionDialog.checkPermission(activity, new PermissionCallback() {
            @Override
            public void onGrant() {
                // The analytics event is sent before the gallery opens.
                openAddOverlayRoute();
                GalleryLauncher.launchCollageGallery(
                        activity,
                        0,
                        view,
                        109,
                        "Add_Effect"
                );
            }

            @Override
            public void onDenied() {

            }
        });
    }

    /**
     * projectType is own_VVC when EditorServiceFacade.getVvcId() is null or empty and imported_VVC
     * otherwise.
     */
    private void openAddOverlayRoute() {
        UserBehaviorEvent analyticsEvent = new UserBehaviorEvent("home", "gallery", "overlay_add", "not_replace");
        analyticsEvent.params.putString("projectType", TextUtils.isEmpty(EditorServiceFacade.getVvcId()) ? "own_VVC" : "imported_VVC");
        UserBehaviourRouter.onEvent(analyticsEvent);
    }

    /**
     * Returns a listener that routes preview taps to selectTargetAtPoint; the caller is the one
     * that registers it.
     */
    PlayerCallback createPlayerListener() {
        return new PlayerListener() {
            @Override
            public void onPreviewClick(int index, Point point) {
                selectTargetAtPoint(index, point);
            }
        };
    }

    /**
     * Tries groups 3, 20 and 8 in that order and stops at the first group with a hit; if no group
     * hits, the stage selection is cleared. For example, a tap over both a subtitle and a collage
     * opens the subtitle stage, since group 3 is checked first.
     */
    void selectTargetAtPoint(int index, Point point) {
        QStoryboard storyboard = getHost().getEngineService().getStoryboard();
        VeMSize streamSize = getHost().getEngineService().getSurfaceSize();
        // Without a storyboard or surface size no hit test can run, so the tap is dropped and the
        // selection is left as it is.
        if (storyboard == null || streamSize == null) {
            return;
        }
        if (trySelectEffect(storyboard, streamSize, point, index, 3)) {
            return;
        }
        if (trySelectEffect(storyboard, streamSize, point, index, 20)) {
            return;
        }
        if (trySelectEffect(storyboard, streamSize, point, index, 8)) {
            return;
        }
        getHost().getStageService().clearSelection();
    }

    /**
     * Returns true when the tap is consumed by this group, false when nothing in it was hit. On a
     * reselect, fromReselect, lastFocusIndex and preGroupId describe the current selection, and
     * the method returns true without opening a stage if the only hit is in the current group or
     * the top-most hit has the current layerId.
     */
    private boolean selectCandidate(QStoryboard storyboard, VeMSize streamSize, Point point,
                                    int index, int type, boolean fromReselect, float lastFocusIndex, int preGroupId) {
        ArrayList<EffectDataModel> list = findCandidates(storyboard, streamSize, point, index, type);
        // Example: the current selection is in group 20 and the tap hits exactly one effect of
        // group 20, so the tap is consumed and no stage is reopened.
        if (fromReselect && (preGroupId == type && list.size() == 1)) {
            return true;
        }
        if (list.size() > 0) {
            // the candidate on the top-most layer wins
            int maxIndex = 0;
            // Only a strictly higher layerId replaces the current best, so ties keep the earlier
            // entry in query order; layerIds 2.0, 5.0, 5.0 pick the entry at position 1.
            float maxFocusIndex = list.get(0).layerId;
            for (int i = 1; i < list.size(); i++) {
                if (list.get(i).layerId > maxFocusIndex) {
                    maxIndex = i;
                    maxFocusIndex = list.get(i).layerId;
                }
            }
            EffectDataModel effectDataModel = list.get(maxIndex);
            if (fromReselect && effectDataModel.layerId == lastFocusIndex) {
                return true;
            }
            enterEffectStage(effectDataModel);
            return true;
        }
        return false;
    }

    private boolean trySelectEffect(QStoryboard storyboard, VeMSize streamSize, Point point,
                                  int index, int type) {
        // A plain tap passes fromReselect false with -1 for focus and group, so neither reselect
        // shortcut can apply.
        return selectCandidate(storyboard, streamSize, point, index, type, false, -1, -1);
    }

    /**
     * Same group order as selectTargetAtPoint. Unlike selectTargetAtPoint, a tap that hits nothing leaves the
     * selection as it is.
     */
    void selectCacheAt(int index, Point point, int groupId, float focusIndex) {
        QStoryboard storyboard = getHost().getEngineService().getStoryboard();
        VeMSize streamSize = getHost().getEngineService().getSurfaceSize();
        if (storyboard == null || streamSize == null) {
            return;
        }
        // A true result from an earlier group stops the search even when the reselect shortcut
        // opened no stage.
        if (selectCandidate(storyboard, streamSize, point, index, 3, true, focusIndex, groupId)) {
            return;
        }
        if (selectCandidate(storyboard, streamSize, point, index, 20, true, focusIndex, groupId)) {
            return;
        }
        // The result is ignored because a miss in every group needs no further action here.
        selectCandidate(storyboard, streamSize, point, index, 8, true, focusIndex, groupId);
    }

    /**
     * Collects each effect of the given group whose hit test passes for the point, keeping query
     * order, which selectCandidate relies on when breaking layerId ties.
     */
    private ArrayList<EffectDataModel> findCandidates(QStoryboard storyboard, VeMSize streamSize, Point point, int index, int type) {
        ArrayList<EffectDataModel> list = new ArrayList<>();
        // The size is read once below and each entry is tested with EffectEditor.isEffectHit.
        CopyOnWriteArrayList<EffectDataModel> effectList = EffectQueryUtils.queryEffects(storyboard, type, streamSize);
        int count = effectList.size();
        for (int i = 0; i < count; i++) {
            EffectDataModel effectInfo = effectList.get(i);
            if (EffectEditor.isEffectHit(storyboard, effectInfo, point, index, streamSize)) {
                list.add(effectInfo);
            }
        }
        return list;
    }

    /**
     * Maps the effect's group to a stage: group 3 opens the subtitle stage with action 23, groups
     * 8 and 20 open the collage stage with action 21, and any other group keeps UNKNOWN and -1.
     */
    private void enterEffectStage(EffectDataModel effectInfo) {
        if (effectInfo == null) {
            return;
        }
        // The index handed to the stage is looked up from the project manager by the effect's
        // unique id and group.
        int index = getHost().getEngineService().getProjectManager().getEffectIndex(effectInfo.getUniqueId(), effectInfo.groupId);
        EditorStage type = EditorStage.UNKNOWN;
        int actionType = -1;
        switch (effectInfo.groupId) {
            case 3:
                type = EditorStage.EFFECT_SUBTITLE;
                actionType = 23;
                break;
            case 8:
            case 20:
                type = EditorStage.EFFECT_COLLAGE;
                actionType = 21;
                break;
            default:
        }
        MediaMissionStageParams mediaAction = new MediaMissionStageParams.Builder(actionType, index)
                .setLabel("screen_click")
                .setGroupId(effectInfo.groupId)
                .build();
        getHost().getStageService().showStage(type, mediaAction);
    }

    void splitClipAtPlayhead() {
        // Pausing first keeps the playhead time read next fixed while the split is worked out.
        getHost().getPlayerService().pause();
        int index;
        int current = getHost().getPlayerService().getPlayerCurrentTime();
        EditorOperationListener clipRepository = getHost().getEngineService().getClipManager();
        index = clipRepository.indexOfTime(current);
        List<ClipCacheEntry> clipList = clipRepository.getClipList();
        // indexOfTime may give a negative index, and an index past the end of the list is also
        // rejected, so the split quietly returns.
        if (index < 0 || clipList.size() <= index) {
            return;
        }
        ClipCacheEntry clip = clipList.get(index);
        int trimStart = clip.getTrimStart();
        int trimEnd = clip.getTrimEnd();
        // This time includes trimStart, so it can be compared with the clip's trim range.
        // relativeTime below leaves trimStart out.
        int realTime = calcTimelineTime(clipList, index, current, trimStart, false);
        Logger.d(
                "SplitClip",
                "第几个clip" + index + "==playerCurrentTime==" + current + "==realTime==" + realTime + "==trimStart==" + trimStart + "==trimEnd==" + trimEnd
        );
        // A playhead outside the clip's trim range, or closer than 34 to either trim edge, shows
        // the split-not-available toast and leaves the clip unsplit.
        if (!isPlayheadWithinClip(trimStart, trimEnd, realTime)) {
            ToastUtils.show(
                    AppContextUtils.getContext(),
                    R.string.ve_msg_basic_split_notavail_tip,
                    Toast.LENGTH_SHORT
            );
            return;
        }
        // Same calculation as realTime but without trimStart, giving the offset from the clip's
        // start on the timeline.
        int relativeTime = calcTimelineTime(clipList, index, current, trimStart, true);
        // Both times go to the split: realTime is compared against trimStart and trimEnd,
        // relativeTime is measured from where the clip begins on the timeline.
        clipRepository.splitClip(index, trimStart, trimEnd, realTime, clip, clipList, relativeTime, false);
        // Tracking runs only after the split call, so rejected taps are not counted.
        ClipEventTracker.trackClipSplit("out");
    }

    void duplicateClipAtPlayhead() {
        int index;
        // Pausing first keeps the time read next from moving before the clip is looked up.
        getHost().getPlayerService().pause();
        int current = getHost().getPlayerService().getPlayerCurrentTime();
        // A negative player time returns before the clip manager is queried.
        if (current < 0) {
            return;
        }
        EditorOperationListener clipRepository = getHost().getEngineService().getClipManager();
        index = clipRepository.indexOfTime(current);
        List<ClipCacheEntry> clipList = clipRepository.getClipList();
        // A missing clip list or an index outside it ends the duplicate with nothing copied.
        if (index < 0 || clipList == null || clipList.size() <= index) {
            return;
        }
        // copyClips takes a list, so the single clip at the playhead is wrapped in one; its copy goes right after it.
        List<ClipCacheEntry> tempClipList = new ArrayList<>(1);
        ClipCacheEntry updateClip = clipList.get(index);
        tempClipList.add(updateClip);
        clipRepository.copyClips(index, tempClipList);
    }

    /**
     * Subtracts the timeline start of clip index from current, where that start is the sum of
     * lengths of all earlier clips minus their transition durations; ignoreTrim false then adds
     * trimStart. Example: earlier lengths 5000 and 3000 with transitions 500 and 0 give a start of
     * 7500, so current 9000 yields 1500, or 2500 with trimStart 1000.
     */
    private int calcTimelineTime(List<ClipCacheEntry> clipList, int index, int current, int trimStart, boolean ignoreTrim) {
        ClipCacheEntry clip;
        int lengthTotal = 0;
        int transitionTotal = 0;
        for (int i = 0; i < index; i++) {
            clip = clipList.get(i);
            lengthTotal += clip.getClipLength();
            // Each earlier clip must return a transition here, since its duration is read without
            // a null check.
            transitionTotal += clip.getTransition().duration;
        }
        Logger.d(
                "SplitClip",
                "转场总时长" + transitionTotal
        );
        return current - (lengthTotal - transitionTotal) + (ignoreTrim ? 0 : trimStart);
    }

    /**
     * Turns clip ratio and editing on when the timeline has length, editing only if the playhead
     * is at or before its end; it never disables anything, leaving that to updateEditState and the
     * clip range handler.
     */
    final void refreshEditState() {
        int playerCurrentTime = getHost().getPlayerService().getPlayerCurrentTime();
        if (getTimelineDuration() > 0) {
            getHost().setClipRatioEnable(true);
            if (playerCurrentTime <= getTimelineDuration()) {
                getHost().updateEditEnable(true, false);
            }
        }
    }

    /**
     * Unlike refreshEditState this can also turn editing off: on an empty timeline, past its end,
     * or over the end film. Example: with a duration of 10000, curTime 10000 still counts as
     * within the timeline because the check is <=.
     */
    public void updateEditState(long curTime) {
        // editEnable is true only when the clip under the playhead is not the end film.
        boolean withinTimeline = getTimelineDuration() > 0 && curTime <= getTimelineDuration();
        boolean isEndFilm = isEndFilmAt(curTime);
        boolean editEnable = !isEndFilm && withinTimeline;
        getHost().updateEditEnable(editEnable, isEndFilm);
        getHost().setEditStateEnable(withinTimeline);
    }

    /**
     * A missing host, engine service or clip manager, or an index outside the clip list, counts as
     * not the end film, so editing is not blocked by it.
     */
    private boolean isEndFilmAt(long curTime) {
        if (getHost() == null || getHost().getEngineService() == null) {
            return false;
        }
        EditorOperationListener clipRepository = getHost().getEngineService().getClipManager();
        if (clipRepository == null) {
            return false;
        }
        int index = clipRepository.indexOfTime(curTime);
        if (index < 0) {
            return false;
        }
        List<ClipCacheEntry> clipList = clipRepository.getClipList();
        if (clipList == null || clipList.size() <= index) {
            return false;
        }
        ClipCacheEntry clip = clipList.get(index);
        return clip.isEndFilm();
    }

    /**
     * Sums clip lengths over all clips and subtracts every clip's transition duration; no clip
     * manager or no clips gives 0. Example: lengths 4000 and 6000 with transitions 500 and 0 give
     * 9500.
     */
    private int getTimelineDuration() {
        EditorOperationListener clipRepository = getHost().getEngineService().getClipManager();
        if (clipRepository == null) {
            return 0;
        }
        List<ClipCacheEntry> clipList = clipRepository.getClipList();
        if (clipList == null || clipList.isEmpty()) {
            return 0;
        }
        int length = 0;
        int duration = 0;
        for (ClipCacheEntry clip : clipList) {
            length += clip.getClipLength();
            duration += clip.getTransition().duration;
        }
        return length - duration;
    }

    /**
     * Requires the playhead to lie inside the trim range with at least 34 to spare on each side,
     * in the same units as the trim values. Example with trimStart 1000 and trimEnd 6000: 1033
     * fails, 1034 passes, 5966 passes, 5967 fails.
     */
    private boolean isPlayheadWithinClip(long trimStart, long trimEnd, long playheadTime) {
        boolean containPlayhead = trimStart <= playheadTime && trimEnd > playheadTime;
        return containPlayhead && playheadTime - trimStart >= 34L
                && trimEnd - playheadTime >= 34L;
    }

    /**
     * The clip and project observers are removed separately in
     * PreviewStageListener.onProjectRelease, not here.
     */
    public void release() {
        if (playerListener != null) {
            getHost().getPlayerService().removeObserver(playerListener);
        }
        disposables.dispose();
    }
}
