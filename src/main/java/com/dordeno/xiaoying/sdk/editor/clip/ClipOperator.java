/*
 * Turns each clip edit the editor asks for into one action object and hands it to the shared
 * command executor, which runs it and keeps the undo and redo counts. A listener that the
 * constructor registers on the executor reloads the cached clip list after every successful clip
 * action and then tells the channel 1 observers. The cache also serves the bounds checks, the
 * timeline position sums and the lookups by path or key. Apart from onReset and the reload after
 * each action, no method here writes the cache.
 */
package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.base.operate.CommandExecutor;
import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.base.operate.result.ResultListener;
import com.dordeno.xiaoying.sdk.constant.EffectIds;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.action.AdjustEffectParamAction;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipCacheAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipDeleteAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipDuplicateOp;
import com.dordeno.xiaoying.sdk.editor.action.ClipFlagOp;
import com.dordeno.xiaoying.sdk.editor.action.ClipListAction;
import com.dordeno.xiaoying.sdk.editor.action.ClipSourceOp;
import com.dordeno.xiaoying.sdk.editor.action.ClipTrimOp;
import com.dordeno.xiaoying.sdk.editor.action.ColorCurveOperation;
import com.dordeno.xiaoying.sdk.editor.action.CombinedCacheAction;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.action.EffectPropertyAction;
import com.dordeno.xiaoying.sdk.editor.action.FpsResolutionAction;
import com.dordeno.xiaoying.sdk.editor.action.KeyFrameTransformOperation;
import com.dordeno.xiaoying.sdk.editor.action.MuteClipAction;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.action.ReverseClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SpeedClipAction;
import com.dordeno.xiaoying.sdk.editor.action.SplitClipAction;
import com.dordeno.xiaoying.sdk.editor.action.TransitionAction;
import com.dordeno.xiaoying.sdk.editor.action.VolumeAction;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;

import com.dordeno.xiaoying.sdk.editor.operation.action.ClipBackgroundAction;

import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * The clips of the open project: each edit runs as a clip action through the project's executor,
 * the cached clip list is read again from the storyboard after it, and the clip observers (channel
 * 1) hear about it once it has succeeded.
 */
public class ClipOperator implements EditorOperationListener {

    private final EditorContext context;
    private final ResultListener listener;
    private final CommandExecutor executor;
    /**
     * Read by index in the loops below; because the field is final, every reload has to change
     * this same list in place.
     */
    private final List<ClipCacheEntry> clips = new CopyOnWriteArrayList<>();

    public ClipOperator(EditorContext context, ResultListener listener, CommandExecutor executor) {
        this.context = context;
        this.listener = listener;
        this.executor = executor;
        // Every command the executor reports from now on reaches handleCommand, and the initial
        // load on the next line fills the cache before any edit runs through this object.
        executor.addListener(this::handleCommand);
        refreshClips();
    }

    private void handleCommand(CommandEvent operate) {
        // A failed action, or a command that is not a clip action, leaves both the cache and the
        // observers untouched.
        if (!(operate instanceof ClipAction) || !operate.isSuccess()) {
            return;
        }
        // The reload comes before the notice, so channel 1 observers that read getClipList see the
        // clips as they are after the edit.
        refreshClips();
        listener.notifyObservers(1, operate);
    }

    @Override
    public void onReset() {
        // Clears the list and then refills it from the storyboard in two steps, so a reader on
        // another thread between the two would find it empty.
        clips.clear();
        clips.addAll(EditorClipUtils.loadAllClipItems(context.getStoryboard()));
    }

    private ClipCacheEntry clipAt(int index) {
        // Returns null for any index outside the cache, and the edit methods below take a null as
        // a reason to do nothing.
        return index >= 0 && index < clips.size() ? clips.get(index) : null;
    }

    @Override
    public void onClipsAdded(int index, List<ClipCacheEntry> clipList, int targetIndex) {
        // Always tagged as an editor insert, whereas onClipsInserted passes on the caller's own
        // source.
        executor.execute(new ClipListAction(context, index, clipList, ClipSource.EDITOR_INSERT));
    }

    @Override
    public void onClipsInserted(int index, List<ClipCacheEntry> clipList, ClipSource source) {
        executor.execute(new ClipListAction(context, index, clipList, source));
    }

    @Override
    public void onClipsRemoved(int index, List<ClipCacheEntry> clipList) {
        executor.execute(new ClipDeleteAction(context, index, clipList, 0, 0));
    }

    /**
     * A duplicate (ClipDuplicateOp, type 6): the board adds the copy and names it in its tip.
     */
    @Override
    public void copyClips(int index, List<ClipCacheEntry> clipList) {
        executor.execute(new ClipDuplicateOp(context, index));
    }

    @Override
    public void onClipReplaced(int index, ClipCacheEntry oldClip, ClipCacheEntry newClip) {
        // The action takes the new clip before the old one, the reverse of this method's parameter
        // order.
        executor.execute(new ClipSourceOp(context, index, newClip, oldClip));
    }

    @Override
    public void applyClipBackground(int index, boolean applyAll, ClipBackgroundAction.Params params,
                                    ClipBackgroundAction.Params oldParams, boolean autoApply, boolean alphaApplied) {
        // The background stage's "apply to all" reaches here as autoApply (BackgroundStage.setAutoApply).
        executor.execute(new ClipBackgroundAction(context, index, autoApply, params, oldParams));
    }

    @Override
    public void onClipMoved(int fromIndex, int toIndex, int clipCount) {
        // Handled as a swap of the two positions through swapClips, which runs a ClipCacheAction.
        swapClips(fromIndex, toIndex);
    }

    /**
     * Changes the speed of a clip: a change while the user slides is not recorded, the final one
     * (commit) is, with the speed from before the slide as its undo.
     */
    @Override
    public void onClipValuesChanged(int clipIndex, float position, float speed, float oldSpeed, boolean commit,
                                    float originalSpeed) {
        ClipCacheEntry clip = clipAt(clipIndex);
        // An index with no cached clip drops the change without running any action.
        if (clip == null) {
            return;
        }
        // A negative originalSpeed means none was given, so oldSpeed is used in its place:
        // originalSpeed -1 with oldSpeed 1.0 hands 1.0 to the action.
        executor.execute(new SpeedClipAction(context, clipIndex, speed, oldSpeed, commit,
                originalSpeed < 0 ? oldSpeed : originalSpeed, clip));
    }

    @Override
    public void onClipPathChanged(int index, ClipCacheEntry clipItem, boolean restoring, String path) {
        executor.execute(new ReverseClipAction(context, index, clipItem, restoring, path));
    }

    @Override
    public void onClipRangeChanged(int newIndex, int oldIndex, int leftOrRight, int rangeInMs,
                                   ClipCacheEntry cacheItem, List<ClipCacheEntry> outputList, int centerIndex,
                                   boolean involveFirst) {
        ClipCacheEntry clip = clipAt(newIndex);
        // Both the clip cached at newIndex and the caller's new state are needed; if either is
        // missing, nothing runs.
        if (clip == null || cacheItem == null) {
            return;
        }
        // Same argument order as onClipTrimmed: the cached clip first and the new state second.
        executor.execute(new ClipTrimOp(context, newIndex, clip, cacheItem));
    }

    @Override
    public boolean applyTransition(int index, List<String> paths, int rangeInMs, ClipCacheEntry.CacheItem cacheItem,
                                   boolean applyAll, boolean randomPick, TransitionAction.Entry parent) {
        TransitionAction action = new TransitionAction(context, index, paths, rangeInMs, cacheItem, applyAll,
                randomPick, parent);
        // The return value is the action's own success flag, read as soon as execute returns.
        executor.execute(action);
        return action.isSuccess();
    }

    @Override
    public void splitClip(int index, int trimStart, int trimEnd, int newTrimStart, ClipCacheEntry clip,
                          List<ClipCacheEntry> clipList, int relativeTime, boolean focused) {
        executor.execute(new SplitClipAction(context, clip, index, trimStart, trimEnd, newTrimStart, relativeTime,
                focused));
    }

    /**
     * Splits the clip and puts the given clips (a frozen frame) between its two parts.
     */
    @Override
    public void onClipSplit(int index, int trimStart, int trimEnd, int newTrimStart, ClipCacheEntry clip,
                            List<ClipCacheEntry> clipList, int relativeTime, List<ClipCacheEntry> inserted) {
        SplitClipAction split = new SplitClipAction(context, clip, index, trimStart, trimEnd, newTrimStart,
                relativeTime, false);
        // Inserting at index + 1 puts the given clips right after the first part of the split, so
        // they land between the two halves.
        ClipListAction insert = new ClipListAction(context, index + 1, inserted, ClipSource.EDITOR_INSERT);
        // The split and the insert reach the executor as one combined action rather than as two
        // separate executes.
        executor.execute(new CombinedCacheAction(context, index, split, insert));
    }

    /**
     * Gives the clip at index a new trim range.
     */
    @Override
    public void onClipTrimmed(int index, int trimStart, int trimLength) {
        ClipCacheEntry clip = clipAt(index);
        if (clip == null) {
            return;
        }
        // A fresh entry copied from the cached clip carries the new trim, so the cached clip is
        // not changed here and the action receives both states.
        ClipCacheEntry target = new ClipCacheEntry();
        target.copyFrom(clip);
        target.setTrimStart(trimStart);
        target.setTrimLength(trimLength);
        executor.execute(new ClipTrimOp(context, index, clip, target));
    }

    @Override
    public void onKeyFramesChanged(int clipIndex, ArrayList<ClipKeyFrameModel> keyFrames,
                                   ArrayList<ClipKeyFrameModel> backupKeyFrames, boolean hasFlag, boolean enabled,
                                   int updateType, QStyle.QEffectPropertyData[] properties) {
        // The clip stage (BaseClipEditor.updateKeyFrames) sends the clip index first and the update
        // type (-100 add, -101 delete ...) sixth: the type is the operation's groupId.
        KeyFrameTransformOperation operation = new KeyFrameTransformOperation(context, clipIndex, keyFrames,
                backupKeyFrames, properties, hasFlag, enabled);
        // Set after construction because the constructor has no parameter for the update type.
        operation.groupId = updateType;
        executor.execute(operation);
    }

    @Override
    public void onSpecChanged(int index, FpsResolutionAction.SpecParam newParam, FpsResolutionAction.SpecParam oldParam) {
        executor.execute(new FpsResolutionAction(context, index, newParam, oldParam));
    }

    @Override
    public void onAdjustEffectChanged(int index, AdjustEffectParam newParam, AdjustEffectParam oldParam,
                                      boolean applyAll) {
        // Each value is read from newParam or oldParam only when that object is non-null; a null
        // newParam sends null properties, effect id -1, a null label and intensity 0.
        executor.execute(new AdjustEffectParamAction(context, index, newParam == null ? null : newParam.properties,
                oldParam == null ? null : oldParam.properties, newParam == null ? -1 : newParam.effectId, applyAll,
                newParam == null ? null : newParam.label, newParam == null ? 0 : newParam.intensity));
    }

    @Override
    public void onParamValueChanged(int clipIndex, ParamAction.ParamValue newParam, ParamAction.ParamValue oldParam) {
        executor.execute(new ParamAction(context, clipIndex, newParam, oldParam));
    }

    @Override
    public void onCanvasChanged(int clipIndex, CanvasSizeAction.CanvasParam newParam,
                                CanvasSizeAction.CanvasParam oldParam) {
        executor.execute(new CanvasSizeAction(context, clipIndex, newParam, oldParam));
    }

    @Override
    public void onColorCurveChanged(int clipIndex, QKeyFrameColorCurveData colorCurve,
                                    QKeyFrameColorCurveData backupColorCurve, boolean hasColorCurve) {
        // ColorCurveOperation applies the curve only with the adjust values, so the clip's own go with it.
        QClip clip = ClipUtils.getClip(context.getStoryboard(), clipIndex);
        // The same adjust properties go in as both the new and the old values, so doing the
        // operation and undoing it carry identical adjust values.
        QStyle.QEffectPropertyData[] props = EffectUtils.getEffectPropertyData(context.getEngine(), clip, 105, EffectIds.ADJUST_PARAM_ID);
        // When no backup curve is given, the curve the engine currently holds for the clip is read
        // and used as the old value.
        executor.execute(new ColorCurveOperation(context, props, props, colorCurve, backupColorCurve != null ? backupColorCurve
                : EffectUtils.getColorCurveData(context.getEngine(), clip, 106, EffectIds.CURVE_PARAM_ID), 0, 0, clipIndex));
    }

    @Override
    public void onSpeedChanged(int clipIndex, boolean disableCartoon, float newSpeed, float oldSpeed, boolean mapTo,
                               boolean defMute) {
        // Runs as a committed speed change with position 0 and commit true, and passes oldSpeed as
        // the original speed.
        onClipValuesChanged(clipIndex, 0, newSpeed, oldSpeed, true, oldSpeed);
    }

    @Override
    public void onEffectsChanged(int index, QStyle.QEffectPropertyData[] newProps, QStyle.QEffectPropertyData[] oldProps,
                                 QKeyFrameColorCurveData newCurve, QKeyFrameColorCurveData oldCurve, long securityNewId,
                                 long securityOldId) {
        executor.execute(new ColorCurveOperation(context, newProps, oldProps, newCurve, oldCurve, securityNewId,
                securityOldId, index));
    }

    @Override
    public void onEffectPropertiesChanged(int clipIndex, QStyle.QEffectPropertyData[] effectProps,
                                          QStyle.QEffectPropertyData[] backupEffectProps, boolean hasFlag,
                                          boolean curveApplied) {
        // Only the effect properties change here: both curves are null and both ids are 0.
        executor.execute(new ColorCurveOperation(context, effectProps, backupEffectProps, null, null, 0, 0,
                clipIndex));
    }

    /**
     * The transform stage's move, zoom, rotation and fit: the clip background's properties, with
     * the backup as the undo.
     */
    @Override
    public void updateClipTransform(int index, QStyle.QEffectPropertyData[] properties,
                                    QStyle.QEffectPropertyData[] backup, boolean isStart, boolean keepDuration) {
        executor.execute(new EffectPropertyAction(context, index, properties, backup, isStart, keepDuration));
    }

    @Override
    public void addPlaybackStateListener(EngineEventListener observer) {
        // Playback observers share channel 1 with the clip-edit notices that handleCommand sends.
        listener.addObserver(1, observer);
    }

    @Override
    public void removePlaybackStateListener(EngineEventListener observer) {
        listener.removeObserver(1, observer);
    }

    @Override
    public void swapClips(int index, int dstIndex) {
        // Both indexes are passed as given, with no bounds check, unlike the edits that go through
        // clipAt.
        executor.execute(new ClipCacheAction(context, index, dstIndex));
    }

    /**
     * Where the clip at index starts on the timeline, or ends with toEnd; each clip before it
     * overlaps the next by its transition.
     */
    @Override
    public int resolveIndex(int index, boolean toEnd) {
        // Each earlier clip adds its length minus its transition, and the clip at index adds its
        // full length only when toEnd is set. With lengths 3000, 4000 and 5000 and transitions
        // 500, 600 and 0, index 2 gives 2500 + 3400 = 5900, or 5900 + 5000 = 10900 with toEnd. A
        // negative index gives 0, and an index past the end sums every clip with its transition
        // taken off.
        int position = 0;
        for (int i = 0; i < clips.size() && i <= index; i++) {
            if (i < index || toEnd) {
                position += clips.get(i).getClipLength() - (i < index ? clips.get(i).getTransition().duration : 0);
            }
        }
        return position;
    }

    /**
     * How many edits can be undone.
     */
    @Override
    public int getUndoCount() {
        return executor.getUndoCount();
    }

    /**
     * How many edits can be redone.
     */
    @Override
    public int getRedoCount() {
        return executor.getRedoCount();
    }

    @Override
    public void flipClip(int index, boolean horizontal) {
        executor.execute(new ClipFlagOp(context, index, horizontal));
    }

    @Override
    public void setClipMuted(int index, boolean mute) {
        executor.execute(new MuteClipAction(context, index, mute));
    }

    @Override
    public void setClipVolume(int index, int volume, int oldVolume) {
        executor.execute(new VolumeAction(context, index, volume, oldVolume));
    }

    @Override
    public ClipCacheEntry findClipByPath(String path) {
        int index = indexOfClipPath(path);
        // A negative index from indexOfClipPath becomes null, and when several clips share a path
        // the first one is returned.
        return index < 0 ? null : clips.get(index);
    }

    @Override
    public List<ClipCacheEntry> getClipList() {
        // Returns the cached list itself rather than a copy, so a caller holding it sees every
        // later reload.
        return clips;
    }

    @Override
    public ClipCacheEntry getClipByKey(String key) {
        int index = getClipIndex(key);
        // Any negative index from getClipIndex yields null instead of an out-of-range read.
        return index < 0 ? null : clips.get(index);
    }

    /**
     * The clip that plays at the timeline time (under a transition, the one coming in), or the
     * last one after the end.
     */
    @Override
    public int indexOfTime(long time) {
        // The running end takes off each clip's own transition, so a time inside a transition's
        // overlap counts toward the next clip. With lengths 3000, 4000 and 5000 and transitions
        // 500, 600 and 0, the ends are 2500, 5900 and 10900: time 2600 gives 1, and 10900 or later
        // gives the last index, 2. An empty cache gives -1.
        int end = 0;
        for (int i = 0; i < clips.size(); i++) {
            end += clips.get(i).getClipLength() - clips.get(i).getTransition().duration;
            if (time < end) {
                return i;
            }
        }
        return clips.size() - 1;
    }

    @Override
    public int indexOfClipPath(String path) {
        for (int i = 0; i < clips.size(); i++) {
            // A null path never matches, so it always ends in -1.
            if (path != null && path.equals(clips.get(i).getFilePath())) {
                return i;
            }
        }
        return -1;
    }
}
