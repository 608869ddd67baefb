/*
 * Keeps one background-music clip of the project in sync with the editor and applies the user's
 * edits to it: volume, fade in/out, split, delete, timeline drag and adding new music. The
 * constructor calls loadClip, which reads the clip at an index of the effect list, caches its
 * volume and fade flags, and computes clipRange, the time span that later drags and additions are
 * bounded by. Each edit first checks that the held clip still sits at clipIndex, then hands the
 * change to the project manager from the engine service. If no clip is held, most edits close the
 * stage instead.
 */
package com.dordeno.vivacut.editor.stage.effect.music;

import android.text.TextUtils;
import android.widget.Toast;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.supertimeline.MoveState;
import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;
import com.dordeno.mobile.supertimeline.callback2.MusicDragListener;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.controller.service.EngineHost;
import com.dordeno.vivacut.editor.stage.base.StageHost;
import com.dordeno.vivacut.explorer.model.MusicDataItem;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.media.MediaProbe;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.CollectionUtils;
import com.dordeno.xiaoying.sdk.utils.TimeRangeUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.UuidUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import xiaoying.engine.clip.QEffect;

public class MusicClipController {

    /**
     * The clip at clipIndex when loadClip last ran; null when the index was out of range.
     */
    private EffectDataModel musicClip;
    /**
     * Bound for drags and for how much room addMusic has; a negative length is treated as having
     * no right end.
     */
    private volatile VeRange clipRange;
    private StageHost stage;
    private EngineHost editorController;

    /**
     * Cached from the clip on load, or reset to 100 with both fades on when no clip is held.
     */
    int volume;
    int clipIndex = -1;
    boolean fadeInOn = true;
    boolean fadeOutOn = true;

    public MusicClipController(StageHost stage, int index) {
        this.stage = stage;
        clipIndex = index;
        editorController = stage.getEngineService();
        loadClip(clipIndex);
    }

    /**
     * Can be called again to rebind the controller to another index; clipRange and clipIndex are
     * refreshed even when no clip is found.
     */
    public void loadClip(int index) {
        List<EffectDataModel> musicList = editorController.getProjectManager().getEffectList(getGroupId());
        if (musicList != null && index >= 0 && musicList.size() > index) {
            musicClip = musicList.get(index);
        } else {
            musicClip = null;
        }

        // update timeline bgm
        if (musicClip != null) {
            stage.getBoardService().getTimelineService().updateMusic(musicClip);
            stage.getBoardService().getTimelineService().selectMusic(musicClip);
            volume = musicClip.volume;
            if (editorController != null && editorController.getStoryboard() != null) {
                // Fade flags are read from the engine effect rather than from the data model, so
                // they match what playback uses.
                QEffect qEffect = ClipUtils.getEffect(editorController.getStoryboard().getDataClip(), getGroupId(), index);
                fadeInOn = EffectSubItemUtils.isFadeOn(qEffect, true);
                fadeOutOn = EffectSubItemUtils.isFadeOn(qEffect, false);
            }
        } else {
            volume = 100;
            fadeInOn = true;
            fadeOutOn = true;
        }

        // update clip range
        clipRange = TimeRangeUtils.getRange(editorController.getProjectManager().getEffectList(getGroupId()), index,
                stage.getPlayerService().getPlayerCurrentTime());
        clipIndex = index;
    }

    /**
     * newValue and oldValue are both passed on so the project manager gets the before and after
     * values of the change.
     */
    void applyVolume(int newValue, int oldValue) {
        if (musicClip == null) {
            stage.getStageService().exitStage();
            return;
        }
        // Skips the edit when the list has changed since loading and another clip now sits at
        // clipIndex.
        if (!isCurrentClip()) {
            return;
        }
        editorController.getProjectManager().updateVolume(clipIndex, musicClip, newValue, oldValue);
        MusicEventTracker.trackVolumeAdjust();
    }

    void deleteClip() {
        if (musicClip == null) {
            stage.getStageService().exitStage();
            return;
        }
        if (isCurrentClip()) {
            // Playback is paused before the delete, and only when the held clip is still at
            // clipIndex.
            stage.getPlayerService().pause();
            editorController.getProjectManager().deleteEffect(clipIndex, musicClip);
        }
    }

    void splitClip() {
        if (musicClip == null) {
            stage.getStageService().exitStage();
            return;
        }
        EditorOperateManager musicOperateManager = editorController.getProjectManager();
        if (musicOperateManager == null) {
            return;
        }
        if (!isCurrentClip()) {
            return;
        }
        // The split position is read before pausing, so the cut lands where the playhead was.
        int postCurrentTime = stage.getPlayerService().getPlayerCurrentTime();
        stage.getPlayerService().pause();
        if (musicClip != null && musicClip.getDestRange() != null) {

            VeRange src = musicClip.getDestRange();
            if (!src.contains2(postCurrentTime)) {
                return;
            }

            // both parts must be at least 100 ms long
            if ((postCurrentTime - src.getmPosition()) < 100
                    || (src.getLimitValue() - postCurrentTime) < 100) {
                ToastUtils.showMessage(AppContextHolder.getContext(),
                        AppContextHolder.getContext().getString(R.string.ve_msg_basic_split_notavail_tip),
                        Toast.LENGTH_SHORT);
                return;
            }

            EffectDataModel newClip = splitClipAt(musicClip, postCurrentTime);
            if (newClip == null) {
                return;
            }
            List<EffectDataModel> dataModelList = musicOperateManager.getEffectList(getGroupId());
            // The new clip's index is the current list size, so the second part is appended at the
            // end of the list.
            musicOperateManager.splitEffect(clipIndex, dataModelList.size(), musicClip, newClip, postCurrentTime);
        }
    }

    /**
     * Builds the second half as a copy with a new unique id; all three ranges are copied whole,
     * and curPos is used only to divide the beat points.
     */
    private EffectDataModel splitClipAt(EffectDataModel clip, int curPos) {
        if (clip == null) {
            return null;
        }
        EffectDataModel ret = new EffectDataModel();
        ret.fileType = clip.fileType;
        ret.setSrcRange(new VeRange(clip.getSrcRange()));
        ret.setRawSrcRange(new VeRange(clip.getRawSrcRange()));
        ret.setDestRange(new VeRange(clip.getDestRange()));
        ret.setFilePath(clip.getFilePath());
        ret.setTitle(clip.getTitle());
        ret.setUniqueId(UuidUtils.generateId());
        ret.volume = clip.volume;
        ret.groupId = getGroupId();

        ArrayList<Long> beatPoints = clip.beatPoints;
        if (!CollectionUtils.isEmpty(beatPoints)) {
            VeRange srcOtherRange = clip.getRawSrcRange();
            VeRange srcDestRange = clip.getDestRange();
            VeRange srcSrcRange = clip.getSrcRange();
            // Converts the dest-time split point to time measured from the raw source start.
            // Example: src at 2000, raw at 0, dest at 1000, split at 3000 gives offset 2000 + 3000
            // - 1000 = 4000.
            long offset = (srcSrcRange.getmPosition() - srcOtherRange.getmPosition()) +
                    curPos - srcDestRange.getmPosition();
            // beat points after the split position move to the new clip
            ListIterator<Long> iterator = beatPoints.listIterator();
            boolean isDirty = false;
            // Beat points after the offset are removed from the original's list and added to the
            // new clip; both clips refresh their beat data only if something moved.
            while (iterator.hasNext()) {
                Long beatPoint = iterator.next();
                if (beatPoint > offset) {
                    iterator.remove();
                    ret.beatPoints.add(beatPoint);
                    isDirty = true;
                }
            }
            if (isDirty) {
                clip.updateBeatPoints();
                ret.updateBeatPoints();
            }
        }
        return ret;
    }

    /**
     * True only when the list still has an entry at clipIndex whose unique id ends with the held
     * clip's id.
     */
    private boolean isCurrentClip() {
        List<EffectDataModel> musicList = editorController.getProjectManager().getEffectList(getGroupId());
        EffectDataModel clip = null;
        if (musicList != null && clipIndex >= 0 && musicList.size() > clipIndex) {
            clip = musicList.get(clipIndex);
        }
        if (clip == null || musicClip == null) {
            return false;
        }
        return clip.getUniqueId().endsWith(musicClip.getUniqueId());
    }

    private void disableEffect() {
        if (editorController.getStoryboard() == null) {
            return;
        }
        QEffect qEffect = ClipUtils.getEffect(editorController.getStoryboard().getDataClip(), getGroupId(), clipIndex);
        if (qEffect != null) {
            EffectSubItemUtils.setFadeOn(qEffect, false);
        }
    }

    /**
     * Every effect-list and engine-effect lookup in this class uses this fixed group.
     */
    final int getGroupId() {
        return 1;
    }

    void applyFade(boolean isFadeIn) {
        if (musicClip == null) {
            stage.getStageService().exitStage();
            return;
        }
        if (!isCurrentClip()) {
            return;
        }
        VeRange veRange = musicClip.getDestRange();
        if (veRange == null) {
            return;
        }
        VeRange curveRange = new VeRange(veRange.getmPosition(), veRange.getmTimeLength());
        // Clips of 1000 ms or less get a toast and no fade change.
        if (curveRange.getmTimeLength() <= 1000) {
            ToastUtils.showMessageRes(AppContextHolder.getContext().getApplicationContext(), R.string.editor_bgm_duration_short_for_fade_in_out, Toast.LENGTH_SHORT);
            return;
        }

        // Toggles the cached flag; the flags themselves are not changed here, only reread from the
        // engine by loadClip.
        boolean newFadeOn = isFadeIn ? !fadeInOn : !fadeOutOn;
        if (isFadeIn) {
            // Ids 2 to 5 match the fade-in-on, fade-in-off, fade-out-on and fade-out-off names in
            // MusicEventTracker.
            MusicEventTracker.trackToolbarClick(newFadeOn ? 2 : 3);
        } else {
            MusicEventTracker.trackToolbarClick(newFadeOn ? 4 : 5);
        }
        stage.getPlayerService().pause();
        editorController.getProjectManager().updateFade(clipIndex, musicClip, isFadeIn, newFadeOn, curveRange);
    }

    public EffectDataModel getMusicClip() {
        return musicClip;
    }

    /**
     * A null or empty list is ignored so existing points are kept; otherwise the given list is
     * stored as is, without a copy.
     */
    public void setBeatPoints(ArrayList<Long> beatPoints) {
        if (musicClip == null || CollectionUtils.isEmpty(beatPoints)) {
            return;
        }
        musicClip.beatPoints = beatPoints;
    }

    /**
     * Clamps a timeline drag in place and returns the same range object; changes are only
     * committed to the project once state is End.
     */
    TimelineRange onDragClip(MusicBean dragBean, TimelineRange timelineRange, MoveState state, MusicDragListener.Anchor anchor) {
        if (musicClip == null || clipRange == null) {
            return timelineRange;
        }
        VeRange mSrcDestRange = new VeRange(musicClip.getSrcRange());
        VeRange mSrcOtherRange = new VeRange(musicClip.getRawSrcRange());
        // Shortest length a trim may leave: 500 ms, or the whole raw source if it is shorter.
        int minLength = Math.min(mSrcOtherRange.getmTimeLength(), 500);
        if (anchor == MusicDragListener.Anchor.Left) {
            // A left-edge drag keeps the clip's end fixed and moves its start.
            int endPosition = (int) (dragBean.startTime + dragBean.length);
            int curEndPosition = mSrcDestRange.getLimitValue();
            // Raises outStart so the clip does not extend past newLength measured back from the
            // fixed end.
            if (endPosition - timelineRange.newLength > timelineRange.outStart) {
                timelineRange.outStart = endPosition - timelineRange.newLength;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            if (timelineRange.outStart > (endPosition - minLength)) { // 不能超过结束位置
                timelineRange.outStart = endPosition - minLength;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            if (timelineRange.outStart < 0) { // 不能小于0,即超过总轨道音乐左边界
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
                timelineRange.outStart = 0;
            }
            // Example: with the right end at 4000, minLength 500 and a dragged start of 3800, the
            // earlier check moved the start back to 3500; that value is at or after the clipRange
            // start, so it stays.
            if (timelineRange.outStart < clipRange.getmPosition()) { // 超过轨道clip左边界
                timelineRange.outStart = clipRange.getmPosition();
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            // The start may not move left past the raw source start, so the length is capped at
            // the source end minus the raw start.
            if (timelineRange.newLength > mSrcDestRange.getLimitValue() - mSrcOtherRange.getmPosition()) {
                timelineRange.outStart = endPosition - (mSrcDestRange.getLimitValue() - mSrcOtherRange.getmPosition());
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            timelineRange.newLength = endPosition - timelineRange.outStart;
            // The source range keeps its end and grows or shrinks at its start. Example: source at
            // 2000 length 3000 (end 5000) and newLength 500 gives source position 4500; with raw
            // start 0, innerStart is 4500.
            mSrcDestRange.setmPosition((int) (curEndPosition - timelineRange.newLength));
            mSrcDestRange.setmTimeLength((int) timelineRange.newLength);
            timelineRange.innerStart = mSrcDestRange.getmPosition() - mSrcOtherRange.getmPosition();
        } else if (anchor == MusicDragListener.Anchor.Right) {
            // A right-edge drag keeps outStart and only clamps the length: at least minLength,
            // within clipRange, and not past the end of the raw source.
            if (timelineRange.newLength <= minLength) {
                timelineRange.newLength = minLength;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            if (clipRange.getmTimeLength() >= 0 && (timelineRange.newLength + timelineRange.outStart) > clipRange.getLimitValue()) {
                timelineRange.newLength = clipRange.getLimitValue() - timelineRange.outStart;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            if (timelineRange.newLength >= mSrcOtherRange.getLimitValue() - mSrcDestRange.getmPosition()) {
                timelineRange.newLength = mSrcOtherRange.getLimitValue() - mSrcDestRange.getmPosition();
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
            mSrcDestRange.setmTimeLength((int) timelineRange.newLength);
        } else if (anchor == MusicDragListener.Anchor.Center) {
            // A center drag moves the whole clip without changing its length; it is pushed back
            // inside clipRange on whichever side it crossed.
            if (timelineRange.outStart < clipRange.getmPosition()) {
                timelineRange.outStart = clipRange.getmPosition();
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            } else if (clipRange.getmTimeLength() >= 0 && (timelineRange.outStart + timelineRange.newLength) > clipRange.getLimitValue()) {
                timelineRange.outStart = clipRange.getLimitValue() - timelineRange.newLength;
                timelineRange.adjustType = TimelineRange.AdjustType.DisableAutoScroll;
            }
        }
        // On release, tracking is recorded, playback paused, and both the output range and the
        // trimmed source range go to the project manager.
        if (state == MoveState.End) {
            if (anchor == MusicDragListener.Anchor.Center) {
                MusicEventTracker.trackTimelineMove();
            } else {
                MusicEventTracker.trackDurationAdjust(anchor == MusicDragListener.Anchor.Left);
            }
            stage.getPlayerService().pause();
            VeRange outRange = new VeRange((int) timelineRange.outStart, (int) timelineRange.newLength);
            editorController.getProjectManager().updateRange(clipIndex, musicClip, outRange, mSrcDestRange);
        }
        return timelineRange;
    }

    /**
     * Adds a music file at the playhead, exiting the stage on a missing file, a source under 500
     * ms, no room left or a failed probe.
     */
    void addMusic(MusicDataItem musicDataItem) {
        if (musicDataItem == null || TextUtils.isEmpty(musicDataItem.filePath) || !new File(musicDataItem.filePath).exists()) {
            stage.getStageService().exitStage();
            return;
        }
        int srcDuration = musicDataItem.getSrcLen();
        if (srcDuration < 500) {
            stage.getStageService().exitStage();
            ToastUtils.showMessageRes(AppContextHolder.getContext(), R.string.ve_freeze_reason_title, Toast.LENGTH_SHORT);
            return;
        }
        int startTime = musicDataItem.startTimeStamp;
        List<EffectDataModel> musicList = this.editorController.getProjectManager().getEffectList(getGroupId());
        int curPostion = stage.getPlayerService().getPlayerCurrentTime();
        int remainDuration = 0;
        if (clipRange != null) {
            // Room runs from the playhead to the end of clipRange, or to the end of the storyboard
            // when the range has a negative length. Example: range 0 to 10000, playhead 7000,
            // source 5000 gives room 3000 and a clip length of 3000.
            remainDuration = (clipRange.getmTimeLength() < 0 ? this.editorController.getStoryboard().getDuration() : clipRange.getLimitValue()) - curPostion;
        }
        if (remainDuration <= 0) {
            stage.getStageService().exitStage();
            return;
        }
        int clipDuration = Math.min(srcDuration, remainDuration);
        EffectDataModel clip = new EffectDataModel();
        clip.setSrcRange(new VeRange(startTime, clipDuration));
        // The raw range keeps the whole source length while src and dest ranges are cut down to
        // what fits.
        clip.setRawSrcRange(new VeRange(startTime, srcDuration));
        clip.setDestRange(new VeRange(curPostion, clipDuration));
        clip.setFilePath(musicDataItem.filePath);
        clip.setTitle(musicDataItem.title);
        clip.setUniqueId(UuidUtils.generateId());
        clip.volume = 100;
        clip.groupId = getGroupId();
        // Appended after the last clip of the group.
        clipIndex = musicList.size();
        stage.getPlayerService().pause();
        // A probe result of 13 aborts the add with an error toast, after playback has already been
        // paused.
        if (MediaProbe.checkFile(musicDataItem.filePath, stage.getEngineService().getEngine()) == 13) {
            stage.getStageService().exitStage();
            ToastUtils.showMessageRes(AppContextHolder.getContext(), R.string.ve_msg_video_or_prj_export_failed, Toast.LENGTH_SHORT);
            return;
        }

        editorController.getProjectManager().addEffect(clipIndex, clip, -1, true);

        MusicEventTracker.trackAddSucceed();
    }
}
