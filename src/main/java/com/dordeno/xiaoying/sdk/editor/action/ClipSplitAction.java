/*
 * Puts a split clip's source range and trim range back from values saved in a ClipCacheEntry, then
 * narrows the range of the clip's effect to fit inside the restored trim bounds. run finds the
 * clip at index in the editor context's storyboard, then applies the source range, the trim range
 * and clampRange, in that order. A null lookup, a zero length or a nonzero engine return stops the
 * work and yields false. Changes made before that step stay in place.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.cache.ClipCacheEntry;
import com.dordeno.xiaoying.sdk.utils.LogUtils2;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

class ClipSplitAction extends ClipAction {

    /**
     * Supplies every range value that applySplit uses, and is read without a null check, so it
     * must be set before run is called.
     */
    private ClipCacheEntry cacheEntry;

    private int index;

    ClipSplitAction(EditorContext context, int index, ClipCacheEntry cacheEntry) {
        super(context);
        this.index = index;
        this.cacheEntry = cacheEntry;
    }

    @Override
    public boolean needsRefresh() {
        return false;
    }

    @Override
    public int getType() {
        return 10;
    }

    @Override
    public boolean run() {
        return applySplit();
    }

    @Override
    public int getIndex() {
        return index;
    }

    private boolean applySplit() {
        // Read from the cache before any engine call, so clampRange later gets the saved end
        // point.
        int theOldClipOldSrcStart = cacheEntry.getTrimStart();
        int theOldClipOldSrcEnd = cacheEntry.getTrimEnd();

        EditorContext context = getEditorContext();

        EngineState engineState = context.getAudioHelper();

        QStoryboard theStoryboard = context.getStoryboard();
        if (engineState == null || theStoryboard == null)
            return false;

        QClip theClip = findClip(theStoryboard, index);
        if (theClip == null)
            return false;
        theClip.setProperty(12339, false);

        int TrimLen = cacheEntry.getSrcLength();
        if (TrimLen == 0)
            return false;
        QRange theClipTrimRange = new QRange(cacheEntry.getSrcStart(), TrimLen);

        //恢复源范围
        int theClip1TrimRet = theClip.setProperty(12318,
                theClipTrimRange);

        LogUtils2.e("SplitClip",
                "old clip srcRange start: " + theClipTrimRange.get(0) + " length: "
                        + theClipTrimRange.get(1));

        if (theClip1TrimRet != 0)
            return false;


        // A saved start beyond the source length is capped to it: start 5000 with source length
        // 3000 becomes 3000, and that capped value feeds both the trim range and clampRange. A
        // negative length skips the cap.
        if (theOldClipOldSrcStart > TrimLen && TrimLen > 0)
            theOldClipOldSrcStart = TrimLen;

        int srcLen = cacheEntry.getTrimLength();
        if (srcLen == 0)
            return false;

        QRange theClipSrcRange1 = new QRange(theOldClipOldSrcStart, srcLen);

        //恢复裁剪范围
        theClip1TrimRet = theClip.setProperty(12292, theClipSrcRange1);

        LogUtils2.e("SplitClip",
                "old clip trimRange start: " + theClipSrcRange1.get(0) + " length: "
                        + theClipSrcRange1.get(1));

        if (theClip1TrimRet != 0)
            return false;

        // Runs only after both ranges were set successfully, and takes the possibly capped start
        // with the uncapped saved end.
        clampRange(theOldClipOldSrcStart, theOldClipOldSrcEnd, theClip);

        return true;
    }

    private QClip findClip(QStoryboard storyboard, int index) {
        return ClipUtils.getClip(storyboard, index);
    }

    private void clampRange(int start, int end, QClip clip) {
        //裁剪约束，调整内容长度
        QEffect oleEffect = EffectUtils.getClipEffect(clip);
        if (oleEffect != null) {
            QRange originRange = (QRange) oleEffect.getProperty(4098);
            if (originRange != null) {
                int xpStart = originRange.get(0);
                // The length check below uses the start after the clamp, so range (100, 900)
                // with start 200 and end 800 gets length 600.
                if (xpStart < start) {
                    originRange.set(0, start);
                    xpStart = start;
                }
                // Cuts the length so the range stops at end; a range already ending at or before
                // end is written back unchanged.
                if (originRange.get(1) + xpStart > end)
                    originRange.set(1, end - xpStart);
                oleEffect.setProperty(4098, originRange);
            }
        }
    }
}
