package com.dordeno.xiaoying.sdk.editor.clip;

import com.dordeno.xiaoying.common.operate.listener.PlaybackStateListener;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectAction;
import com.dordeno.xiaoying.sdk.editor.action.CanvasSizeAction;
import com.dordeno.xiaoying.sdk.editor.action.FpsResolutionAction;
import com.dordeno.xiaoying.sdk.editor.action.ParamAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.SpeedAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.TransitionAction;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QKeyFrameColorCurveData;

/**
 * Receives clip edits and answers index lookups on the clip list. Changes that can be undone pass
 * both the new and the old state.
 */
public interface EditorOperationListener {

    void onClipsAdded(int countBefore, List<ClipCacheEntry> clipList, int targetIndex);

    void onClipsInserted(int countBefore, List<ClipCacheEntry> clipList, ClipInsertParam insertParam);

    void onClipsRemoved(int countBefore, List<ClipCacheEntry> clipList);

    void onClipReplaced(int countBefore, ClipCacheEntry familyItem, ClipCacheEntry cacheItem);

    void onClipMoved(int fromIndex, int toIndex, int clipCount);

    void onClipValuesChanged(int clipIndex, float firstValue, float secondValue, float thirdValue, boolean enabled,
                             float fourthValue);

    void onClipPathChanged(int index, ClipCacheEntry clipItem, boolean isClearMosiac, String path);

    void onClipRangeChanged(int newIndex, int oldIndex, int bLeftOrRight, int iRangeInMS,
                            ClipCacheEntry cacheItem, List<ClipCacheEntry> outputList, int centerIndex,
                            boolean involveFirst);

    /**
     * This is the only edit callback here that returns a result.
     */
    boolean applyTransition(int newIndex, List<String> firstThumbnail, int iRangeInMS,
                            ClipCacheEntry.CacheItem cacheItem, boolean hasNextClipItem, boolean bSaveClipItem, TransitionAction.TransitionParam transitionParam);

    void onClipSplit(int newIndex, int oldIndex, int beforeIndex, int afterIndex, ClipCacheEntry clipItem,
                     List<ClipCacheEntry> outputList, int outClipCount, List<ClipCacheEntry> outputTransitions);

    void onClipTrimmed(int newIndex, int oldIndex, int newClipCount);

    /**
     * Arguments follow KeyFrameTransformOperation's fields: group, frames, backup frames, hasFlag,
     * enabled, clip index and the properties to restore.
     */
    void onKeyFramesChanged(int groupId, ArrayList<ClipKeyFrameModel> keyFrames, ArrayList<ClipKeyFrameModel> backupKeyFrames, boolean hasFlag, boolean enabled, int clipIndex, QStyle.QEffectPropertyData[] mTiltProperty);

    void onSpecChanged(int index, FpsResolutionAction.SpecParam newParam, FpsResolutionAction.SpecParam oldParam);

    void onAdjustEffectChanged(int index, AdjustEffectAction.AdjustEffectParam newParam, AdjustEffectAction.AdjustEffectParam oldParam, boolean operateEnd);

    void onParamValueChanged(int clipIndex, ParamAction.ParamValue newParam, ParamAction.ParamValue oldParam);

    void onCanvasChanged(int clipIndex, CanvasSizeAction.CanvasParam newParam, CanvasSizeAction.CanvasParam oldParam);

    /**
     * Takes the current and backup curve together, so one call can describe both directions of the
     * change.
     */
    void onColorCurveChanged(int clipIndex, QKeyFrameColorCurveData colorCurve, QKeyFrameColorCurveData backupColorCurve, boolean hasColorCurve);

    void onSpeedChanged(int clipIndex, boolean disableCartoon, SpeedAction.SpeedParam newParam, SpeedAction.SpeedParam oldParam, boolean mapTo, boolean defMute);

    /**
     * New values come before old values, pairing with ColorCurveOperation's properties, curves and
     * manage ids.
     */
    void onEffectsChanged(int index, QStyle.QEffectPropertyData[] newProps, QStyle.QEffectPropertyData[] oldProps, QKeyFrameColorCurveData newCurve, QKeyFrameColorCurveData oldCurve, long securityNewId, long securityOldId);

    /**
     * hasFlag and curveApplied correspond to ColorCurveOperation.hasFlag() and isCurveApplied().
     */
    void onEffectPropertiesChanged(int clipIndex, QStyle.QEffectPropertyData[] effectProps, QStyle.QEffectPropertyData[] backupEffectProps, boolean hasFlag, boolean curveApplied);

    void addPlaybackStateListener(PlaybackStateListener listener);

    void removePlaybackStateListener(PlaybackStateListener listener);

    void swapClips(int index, int dstIndex);

    int resolveIndex(int countBefore, boolean bToRight);

    int getFirstIndex();

    int getLastIndex();

    void setClipEnabled(int i, boolean isEnable);

    /**
     * The second argument is named isEnable, as in setClipEnabled.
     */
    void setClipMuted(int i, boolean isEnable);

    ClipCacheEntry findClipByPath(String newSrcFilePath);

    List<ClipCacheEntry> getClipList();

    /**
     * Get index by clip manage id.
     */
    int indexOfManageId(long srcClipId);


    /**
     * Get index by clip file path.
     */
    int indexOfClipPath(String path);

    void onReset();
}
