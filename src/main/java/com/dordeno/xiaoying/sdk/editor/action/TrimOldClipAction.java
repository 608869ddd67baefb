/*
 * Applies a cached source range and trim range to one existing clip, then pulls the clip's effect
 * range inside the new trim window. SplitClipAction calls apply() directly to shorten the first
 * part after a split, and the action reports itself as not undoable.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.Logger;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

/**
 * 按缓存的srcRange/trimRange更新分段前半区域的clip
 */
 class TrimOldClipAction extends EffectAction {
    private int index;

    private ClipCacheEntry cache;

    TrimOldClipAction(EditContext editContext, int index, ClipCacheEntry clipCache) {
        super(editContext);

        this.index = index;
        this.cache = clipCache;
    }

    @Override
    public boolean apply() {
        return trimOldClip();
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public boolean isUndoable() {
        return false;
    }

    private boolean trimOldClip() {
        int trimStart = cache.getTrimStart();
        // Read from the cache before the start is clamped below, so the effect range is clamped to
        // the cached end.
        int trimEnd = cache.getTrimEnd();

        EditContext editContext = getEditContext();
        // Only checked for null; nothing else here uses it.
        EngineState mStreamConfig = editContext.getStreamConfig();
        QStoryboard streamData = editContext.getStoryboard();
        if (mStreamConfig == null || streamData == null) {
            return false;
        }

        //这里需要做相应的clip.srcRange的调整
        QClip clip = getClip(streamData, index);
        if (clip == null) {
            return false;
        }

        // Written before the length checks, so it stays false even when the action then fails.
        clip.setProperty(12339, false);
        int srcLen = cache.getSrcLength();
        // A zero source length ends the action before the clip's ranges change.
        if (srcLen == 0) {
            return false;
        }

        //这里是新生成的SourceRange的取值范围
        QRange srcRange = new QRange(cache.getSrcStart(), srcLen);
        int rc = clip.setProperty(12318, srcRange);
        Logger.e("SplitClip", "old clip srcRange start: " + srcRange.get(0) + " length: " + srcRange.get(1));
        if (rc != 0) {
            return false;
        }

        // A trim start past the source end moves to the end, e.g. 12000 with a source length of
        // 10000 becomes 10000; the trim length is not reduced to match.
        if (trimStart > srcLen && srcLen > 0) {
            trimStart = srcLen;
        }

        int trimLen = cache.getTrimLength();
        // A zero trim length fails after the source range has already been written.
        if (trimLen == 0) {
            return false;
        }

        //这里用新生成的trimStart
        QRange trimRange = new QRange(trimStart, trimLen);
        rc = clip.setProperty(12292, trimRange);
        Logger.e("SplitClip", "old clip trimRange start: " + trimRange.get(0) + " length: " + trimRange.get(1));
        if (rc != 0) {
            return false;
        }

        clampEffectRange(trimStart, trimEnd, clip);
        return true;
    }

    private QClip getClip(QStoryboard storyboard, int index) {
        return ClipUtils.getClip(storyboard, index);
    }

    //特效和标题的片段终点不能超过视频片段的终点
    private void clampEffectRange(int trimStart, int trimEnd, QClip newClip) {
        // Example: effect range (500, 4000) with trim 1000 to 3000 moves the start to 1000 and
        // cuts the length to 2000, giving (1000, 2000). The range is written back even when
        // nothing changed.
        QEffect clipEffect = ClipPropertyUtils.getClipEffect(newClip);
        if (clipEffect != null) {
            QRange targetRange = (QRange) clipEffect.getProperty(4098);
            if (targetRange != null) {
                int start = targetRange.get(0);
                if (start < trimStart) {
                    targetRange.set(0, trimStart);
                    start = trimStart;
                }
                if (start + targetRange.get(1) > trimEnd) {
                    targetRange.set(1, trimEnd - start);
                }
                clipEffect.setProperty(4098, targetRange);
            }
        }
    }
}
