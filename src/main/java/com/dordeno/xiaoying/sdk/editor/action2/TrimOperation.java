package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.EffectSegment;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.effect.MusicMoveAction;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.EffectTrimUtils;

import java.util.ArrayList;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Splits an effect at splitTime. The effect at index keeps the part before the split, and the
 * effect at targetIndex gets the part after it.
 */
public class TrimOperation extends EditorEventData implements EffectCopyAction, MusicMoveAction, EffectSplitOperate {
    private int index;
    private int targetIndex;
    private EffectDataModel cache;
    private EffectDataModel undoCache;
    private int splitTime;

    public TrimOperation(EditContext editContext, int index, int targetIndex, EffectDataModel cache,
                         EffectDataModel undoCache, int splitTime) {
        super(editContext);
        this.index = index;
        this.targetIndex = targetIndex;
        this.cache = cache;
        this.undoCache = undoCache;
        this.splitTime = splitTime;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel copyCache() {
        // Returns the cache itself, not a copy, so callers share this model.
        return cache;
    }

    @Override
    public int getGroupId() {
        return cache.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy is built from exactly the same arguments.
        return new TrimOperation(getEditContext(), index, targetIndex, cache, undoCache, splitTime);
    }

    @Override
    public int getType() {
        return 45;
    }

    @Override
    public boolean apply() {
        EditContext editContext = getEditContext();
        if (editContext == null) {
            return false;
        }
        boolean isSuccess = false;
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard != null && index >= 0 && undoType == UndoType.undo) {
            // The undo takes the second part away and writes the unsplit effect back, with the
            // marks that went to the second part.
            EffectDataModel whole = new EffectDataModel();
            whole.copyFrom(cache);
            whole.beatPoints.addAll(undoCache.beatPoints);
            whole.updateBeatPoints();
            return EffectEditor.removeEffect(storyboard, getGroupId(), targetIndex) != null
                    && EffectEditor.applyEffect(storyboard, EffectEditor.getEffect(storyboard, getGroupId(), index), whole,
                    getEditContext().getCanvasSize(), getEditContext().getStreamSize()) == 0;
        }
        if (storyboard != null && index >= 0) {
            QEffect effect = EffectEditor.getEffect(storyboard, getGroupId(), index);
            if (effect == null) {
                return false;
            }
            // The duplicate is taken before any range changes, so it still holds the unsplit state
            // when undoCache is applied to it.
            QEffect effectClone = effect.duplicate();
            if (effectClone == null) {
                return false;
            }
            isSuccess = EffectEditor.applyEffect(storyboard, effectClone, undoCache,
                    getEditContext().getCanvasSize(), getEditContext().getStreamSize()) == 0;
            if (!isSuccess) {
                return false;
            }
            VeRange range = cache.getRange();
            VeRange trimRange = cache.getTrimRange();
            // Example: range (1000, 5000), trim position 200, splitTime 3000. The left range is
            // (1000, 2000) and the left trim is (200, 2000); a music part keeps its song's whole trim
            // (see the right part's below).
            VeRange leftRange = new VeRange(range.getmPosition(), splitTime - range.getmPosition());
            VeRange leftTrimRange = new VeRange(trimRange.getmPosition(), splitTime - range.getmPosition());
            isSuccess = EffectEditor.setRanges(getEditContext().getStoryboard(), cache.groupId, index, leftRange,
                    getGroupId() == 1 ? new VeRange(trimRange) : leftTrimRange) == 0;
            if (!isSuccess) {
                return false;
            }
            // the first part keeps the marks before the split (the others went to undoCache)
            effect.setProperty(EffectEditor.PROP_BEAT_POINTS, new ArrayList<>(cache.beatPoints));
            // Continuing the example, if range.getLimitValue() is 6000, the right range is (3000,
            // 3000).
            VeRange rightRange = new VeRange(splitTime, range.getLimitValue() - splitTime);
            // The right trim starts at the left part's length (2000 in the example) and runs to
            // trimRange's limit; a music part keeps its song's whole trim, from which its marks
            // (kept in the song's time) are counted.
            VeRange rightTrimRange = getGroupId() == 1 ? new VeRange(trimRange)
                    : new VeRange(leftTrimRange.getmTimeLength(), trimRange.getLimitValue() - leftTrimRange.getmTimeLength());
            isSuccess = EffectEditor.setRanges(getEditContext().getStoryboard(), cache.groupId, targetIndex, rightRange, rightTrimRange) == 0;
            // The results of the two applyTrim calls are not checked.
            EffectTrimUtils.applyTrim(rightRange, undoCache.trimRange, false,
                    getEditContext().getStoryboard(), getGroupId(), targetIndex);
            EffectTrimUtils.applyTrim(new QRange(range.getmPosition(), range.getmTimeLength()), rightRange, false,
                    getEditContext().getStoryboard(), getGroupId(), targetIndex);
            // trim the sub items of the duplicated effect to the part after the split point
            restoreSubItems(splitTime - range.getmPosition(), undoCache, effectClone);
            // For music and for group 20 with fileType 1 the source range is split too. With
            // source start 200 and offset 2000, the left part gets (200, 2000) and the right part
            // starts at 2200.
            if (getGroupId() == 1 || getGroupId() == 20 && cache.fileType == 1) {
                long start = cache.getSrcRange().getmPosition();
                int resultCode = setRange(EffectEditor.getEffect(getEditContext().getStoryboard(), copyCache().groupId, index),
                        (int) start, splitTime - range.getmPosition());
                // A non-zero engine result aborts the split here, after the ranges above are
                // already set.
                if (resultCode != 0) {
                    return false;
                }
                resultCode = setRange(EffectEditor.getEffect(getEditContext().getStoryboard(), copyCache().groupId, targetIndex),
                        (int) start + (splitTime - range.getmPosition()), range.getLimitValue() - splitTime);
                if (resultCode != 0) {
                    return false;
                }
                isSuccess = resultCode == 0;
            }
        }
        return isSuccess;
    }

    private int setRange(QEffect effect, int start, int length) {
        return effect.setProperty(4108, new QRange(start, length));
    }

    @Override
    public boolean isMergeable() {
        return true;
    }

    public int getTargetIndex() {
        return targetIndex;
    }

    public String getUndoName() {
        return undoCache.getName();
    }

    public EffectDataModel getUndoCache() {
        return undoCache;
    }

    /**
     * start is the split offset in the effect's own time. Segments ending at or before it are
     * destroyed. Segments crossing it keep only their tail from 0. Later segments shift left by
     * start.
     */
    private void restoreSubItems(long start, EffectDataModel model, QEffect fromEffect) {
        if (model == null) {
            return;
        }
        ArrayList<EffectSegment> segments = model.segments;
        if (segments == null || segments.isEmpty()) {
            return;
        }
        for (EffectSegment segment : segments) {
            long subStart = segment.getStart();
            long subEnd = subStart + segment.getLength();
            // With start 2000, segment (500, 1000) ends at 1500 and is destroyed. Segment (1500,
            // 1000) becomes (0, 500), and segment (2500, 300) becomes (500, 300).
            if (subEnd <= start) {
                //这个小item只在start前的区域则销毁
                fromEffect.destorySubItemEffect(segment.getSubType(), 0);
            } else if (subStart < start) {//如果segment在start位置和start位置后跨越父item像开始位置处截断了
                QEffect subEffect = fromEffect.getSubItemEffect(segment.getSubType(), 0);
                //两个param要么内部截断，作为index和长度，或者start位置到末尾
                subEffect.setProperty(4307, new QRange(0, (int) (subEnd - start)));
            } else if (subStart >= start) {
                QEffect subEffect = fromEffect.getSubItemEffect(segment.getSubType(), 0);
                //两个param要么内部截断，作为index和长度，或者start位置到末尾
                subEffect.setProperty(4307, new QRange((int) (subStart - start), (int) segment.getLength()));
            }


        }
    }

    /** The second part, which the undo takes off the timeline. */
    @Override
    public String getSourceId() {
        return getUndoName();
    }

    @Override
    public EffectDataModel getSourceEffect() {
        return undoCache;
    }
}
