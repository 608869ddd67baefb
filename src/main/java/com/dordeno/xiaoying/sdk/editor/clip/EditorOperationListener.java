/*
 * Contract through which editing code reports clip edits to the clip model and reads its clip
 * list. Most edits arrive as abstract on* methods, many with new and old values side by side. A
 * block of default methods maps the other names that callers use onto them. Every listener add or
 * remove alias ends in addPlaybackStateListener or removePlaybackStateListener, both refresh
 * aliases end in onReset, and getClipIndex searches getClipList linearly. An implementation
 * supplies the abstract methods and inherits the aliases.
 */
package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.xiaoying.base.operation.observer.ClipEventListener;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.model.adjust.AdjustEffectParam;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.operation.action.ClipBackgroundAction;
import com.dordeno.xiaoying.sdk.editor.action.FpsResolutionAction;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.action.TransitionAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

public interface EditorOperationListener extends ClipRegistry, ClipModelContainer {

    /**
     * No default method here leads to onClipsAdded; insertClips and the ClipSource overload of
     * operateClips go to onClipsInserted.
     */
    void onClipsAdded(int index, List<ClipCacheEntry> clipList, int targetIndex);

    void onClipsInserted(int index, List<ClipCacheEntry> clipList, ClipSource source);

    /**
     * deleteClips, the int overload of operateClips and applyIapState all end here.
     */
    void onClipsRemoved(int index, List<ClipCacheEntry> clipList);

    /**
     * replaceClip calls this with the old clip before the new one, the reverse of its own
     * parameter order.
     */
    void onClipReplaced(int index, ClipCacheEntry oldClip, ClipCacheEntry newClip);

    /**
     * No default method here leads to onClipMoved; moveClip goes to swapClips instead.
     */
    void onClipMoved(int fromIndex, int toIndex, int clipCount);

    /**
     * Sets the background of the clip at index, or of every clip; undone back to oldParams.
     */
    void applyClipBackground(int index, boolean applyAll, ClipBackgroundAction.Params params,
                             ClipBackgroundAction.Params oldParams, boolean autoApply, boolean alphaApplied);

    /**
     * changeClipSpeed passes all six values through unchanged.
     */
    void onClipValuesChanged(int clipIndex, float position, float speed, float oldSpeed, boolean commit,
                             float originalSpeed);

    /**
     * reverseClip ends here, passing its reversed path as path.
     */
    void onClipPathChanged(int index, ClipCacheEntry clipItem, boolean restoring, String path);

    void onClipRangeChanged(int newIndex, int oldIndex, int bLeftOrRight, int iRangeInMS,
                            ClipCacheEntry cacheItem, List<ClipCacheEntry> outputList, int centerIndex,
                            boolean involveFirst);

    boolean applyTransition(int index, List<String> paths, int rangeInMs,
                            ClipCacheEntry.CacheItem cacheItem, boolean applyAll, boolean randomPick, TransitionAction.Entry parent);

    /**
     * splitClipAndInsert ends here; splitClip is a separate abstract method that takes a focused
     * flag in place of the inserted list.
     */
    void onClipSplit(int index, int trimStart, int trimEnd, int newTrimStart, ClipCacheEntry clip,
                     List<ClipCacheEntry> clipList, int relativeTime, List<ClipCacheEntry> inserted);

    void onClipTrimmed(int index, int trimStart, int trimLength);

    /**
     * As BaseClipEditor.updateKeyFrames sends them: clip index, frames, backup frames, hasFlag,
     * enabled, update type (KeyFrameTransformOperation's groupId) and the properties to restore.
     */
    void onKeyFramesChanged(int clipIndex, ArrayList<ClipKeyFrameModel> keyFrames, ArrayList<ClipKeyFrameModel> backupKeyFrames, boolean hasFlag, boolean enabled, int updateType, QStyle.QEffectPropertyData[] properties);

    void onSpecChanged(int index, FpsResolutionAction.SpecParam newParam, FpsResolutionAction.SpecParam oldParam);

    void onAdjustEffectChanged(int index, AdjustEffectParam newParam, AdjustEffectParam oldParam, boolean operateEnd);

    void onParamValueChanged(int clipIndex, ParamAction.ParamValue newParam, ParamAction.ParamValue oldParam);

    void onCanvasChanged(int clipIndex, CanvasSizeAction.CanvasParam newParam, CanvasSizeAction.CanvasParam oldParam);

    /**
     * adjustColorCurve passes its four values through in the same order.
     */
    void onColorCurveChanged(int clipIndex, QKeyFrameColorCurveData colorCurve, QKeyFrameColorCurveData backupColorCurve, boolean hasColorCurve);

    void onSpeedChanged(int clipIndex, boolean disableCartoon, float newSpeed, float oldSpeed, boolean mapTo, boolean defMute);

    /**
     * Takes new and old values for properties, curve and id, the same three pairs that
     * ColorCurveOperation holds.
     */
    void onEffectsChanged(int index, QStyle.QEffectPropertyData[] newProps, QStyle.QEffectPropertyData[] oldProps, QKeyFrameColorCurveData newCurve, QKeyFrameColorCurveData oldCurve, long securityNewId, long securityOldId);

    /**
     * The two flags share their names with the ones ColorCurveOperation reports after a run.
     */
    void onEffectPropertiesChanged(int clipIndex, QStyle.QEffectPropertyData[] effectProps, QStyle.QEffectPropertyData[] backupEffectProps, boolean hasFlag, boolean curveApplied);

    /**
     * The target of every listener-adding alias below, including addClipListener.
     */
    void addPlaybackStateListener(EngineEventListener listener);

    /**
     * The target of every listener-removing alias below, including removeClipListener.
     */
    void removePlaybackStateListener(EngineEventListener listener);

    void swapClips(int index, int dstIndex);

    /**
     * getClipPosition passes its arguments through unchanged.
     */
    int resolveIndex(int index, boolean toEnd);

    int getUndoCount();

    int getRedoCount();

    void flipClip(int index, boolean horizontal);

    void setClipMuted(int index, boolean mute);

    ClipCacheEntry findClipByPath(String path);

    /**
     * getClipIndex calls size() and getClipKey() on this list and its entries, so the list must
     * not be null or contain null entries.
     */
    List<ClipCacheEntry> getClipList();

    /**
     * Get index of the clip at time.
     */
    int indexOfTime(long time);


    /**
     * Get index by clip file path.
     */
    int indexOfClipPath(String path);

    /**
     * refreshClips and refreshClipCache both do only this.
     */
    void onReset();

    // region the names that the stages and controllers use for the same edits

    /**
     * Splits the clip at index at newTrimStart (a time within its trim range).
     */
    void splitClip(int index, int trimStart, int trimEnd, int newTrimStart, ClipCacheEntry clip,
                   List<ClipCacheEntry> clips, int relativeTime, boolean focused);

    /**
     * The clip whose key is the given one, or null.
     */
    ClipCacheEntry getClipByKey(String key);

    default ClipCacheEntry getClipById(String key) {
        return getClipByKey(key);
    }

    /**
     * Returns the first position whose key equals the argument, or -1 when key is null or nothing
     * matches. Example: keys a, b, b searched for "b" give 1.
     */
    default int getClipIndex(String key) {
        List<ClipCacheEntry> clips = getClipList();
        for (int i = 0; i < clips.size(); i++) {
            if (key != null && key.equals(clips.get(i).getClipKey())) {
                return i;
            }
        }
        return -1;
    }

    default int getClipPosition(int index, boolean end) {
        return resolveIndex(index, end);
    }

    /**
     * A purchase takes the end film at index out of the project, whichever product was bought.
     */
    default void applyIapState(int index, List<ClipCacheEntry> clips, int state) {
        // state is not read. A null list or an index outside 0 to size-1 does nothing; otherwise
        // only the clip at index is passed, wrapped in an unmodifiable one-element list.
        if (clips != null && index >= 0 && index < clips.size()) {
            onClipsRemoved(index, Collections.singletonList(clips.get(index)));
        }
    }

    default void refreshClips() {
        onReset();
    }

    default void refreshClipCache() {
        onReset();
    }

    /**
     * addObserver, addListener, addEngineListener, addClipObserver and addPlaybackListener all do
     * the same single call.
     */
    default void addObserver(EngineEventListener listener) {
        addPlaybackStateListener(listener);
    }

    default void removeObserver(EngineEventListener listener) {
        removePlaybackStateListener(listener);
    }

    @Override
    default void addClipListener(ClipEventListener listener) {
        // A ClipEventListener is passed where an EngineEventListener is expected, so it must be a
        // subtype of it for this to compile; clip listeners and playback listeners share one
        // registration.
        addPlaybackStateListener(listener);
    }

    @Override
    default void removeClipListener(ClipEventListener listener) {
        removePlaybackStateListener(listener);
    }

    default void addListener(EngineEventListener listener) {
        addPlaybackStateListener(listener);
    }

    default void addEngineListener(EngineEventListener listener) {
        addPlaybackStateListener(listener);
    }

    default void removeEngineListener(EngineEventListener listener) {
        removePlaybackStateListener(listener);
    }

    default void addClipObserver(EngineEventListener listener) {
        addPlaybackStateListener(listener);
    }

    default void removeClipObserver(EngineEventListener listener) {
        removePlaybackStateListener(listener);
    }

    default void addPlaybackListener(EngineEventListener listener) {
        addPlaybackStateListener(listener);
    }

    default void removePlaybackListener(EngineEventListener listener) {
        removePlaybackStateListener(listener);
    }

    /**
     * The two operateClips overloads are chosen by the third argument's type: a ClipSource
     * inserts, an int deletes.
     */
    default void insertClips(int index, List<ClipCacheEntry> clips, ClipSource source) {
        onClipsInserted(index, clips, source);
    }

    default void operateClips(int index, List<ClipCacheEntry> clips, ClipSource source) {
        onClipsInserted(index, clips, source);
    }

    /**
     * The clip edit stage's delete button: removes the clips at index (fromType as in deleteClips).
     */
    default void operateClips(int index, List<ClipCacheEntry> clips, int fromType) {
        deleteClips(index, clips, fromType);
    }

    /**
     * Puts a copy of the clip at index right after it (the clip edit stage's duplicate tool).
     */
    void copyClips(int index, List<ClipCacheEntry> clips);

    /**
     * fromType is not read by this default.
     */
    default void deleteClips(int index, List<ClipCacheEntry> clips, int fromType) {
        onClipsRemoved(index, clips);
    }

    /**
     * Puts newClip in place of the clip at index; the undo puts oldClip back.
     */
    @Override
    default void replaceClip(int index, ClipCacheEntry newClip, ClipCacheEntry oldClip) {
        onClipReplaced(index, oldClip, newClip);
    }

    default void reverseClip(int index, ClipCacheEntry clip, boolean restoring, String reversedPath) {
        onClipPathChanged(index, clip, restoring, reversedPath);
    }

    /**
     * Goes to swapClips, not onClipMoved.
     */
    default void moveClip(int from, int to) {
        swapClips(from, to);
    }

    default void setClipMute(int index, boolean mute) {
        setClipMuted(index, mute);
    }

    /**
     * Sets the volume of the clip at index (0 to 200); the undo puts oldVolume back.
     */
    void setClipVolume(int index, int volume, int oldVolume);

    default void setClipMirror(int index, boolean mirror) {
        flipClip(index, mirror);
    }

    default void changeClipSpeed(int index, float position, float speed, float oldSpeed, boolean commit,
                                 float originalSpeed) {
        onClipValuesChanged(index, position, speed, oldSpeed, commit, originalSpeed);
    }

    default void splitClipAndInsert(int index, int trimStart, int trimEnd, int newTrimStart, ClipCacheEntry clip,
                                    List<ClipCacheEntry> clips, int relativeTime, List<ClipCacheEntry> inserted) {
        onClipSplit(index, trimStart, trimEnd, newTrimStart, clip, clips, relativeTime, inserted);
    }

    default void trimClip(int index, int trimStart, int trimLength) {
        onClipTrimmed(index, trimStart, trimLength);
    }

    default void updateCanvasSize(int index, CanvasSizeAction.CanvasParam param, CanvasSizeAction.CanvasParam oldParam) {
        onCanvasChanged(index, param, oldParam);
    }

    default void updateClipParam(int index, ParamAction.ParamValue value, ParamAction.ParamValue oldValue) {
        onParamValueChanged(index, value, oldValue);
    }

    /**
     * Sets the clip background's transform properties (see EffectPropertyAction); the undo puts
     * backup back.
     */
    void updateClipTransform(int index, QStyle.QEffectPropertyData[] properties,
                             QStyle.QEffectPropertyData[] backup, boolean isStart, boolean keepDuration);

    /**
     * Arguments pass through in order, so updateType lands in onKeyFramesChanged's updateType.
     */
    default void updateKeyFrames(int clipIndex, ArrayList<ClipKeyFrameModel> keyFrames,
                                 ArrayList<ClipKeyFrameModel> backup, boolean hasFlag, boolean enabled, int updateType,
                                 QStyle.QEffectPropertyData[] properties) {
        onKeyFramesChanged(clipIndex, keyFrames, backup, hasFlag, enabled, updateType, properties);
    }

    default void adjustEffect(int index, AdjustEffectParam newParam, AdjustEffectParam oldParam, boolean operateEnd) {
        onAdjustEffectChanged(index, newParam, oldParam, operateEnd);
    }

    default void adjustColorCurve(int index, QKeyFrameColorCurveData curve, QKeyFrameColorCurveData backup,
                                  boolean hasCurve) {
        onColorCurveChanged(index, curve, backup, hasCurve);
    }
    // endregion
}
