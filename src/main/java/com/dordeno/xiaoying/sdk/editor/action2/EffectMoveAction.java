/*
 * Splits the effect at sourceIndex into two at splitTime, or joins them back on undo. The forward
 * path duplicates the source effect, configures the duplicate from targetCache, cuts the source's
 * range to end at splitTime and gives the duplicate the rest, then fits key frames and sub items
 * to the new part. clip holds the unsplit source state that the undo writes back. copyAction
 * builds an identical action, so the branch taken depends only on undoType.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.SubGlitchModel;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import java.util.ArrayList;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

public class EffectMoveAction extends EditorEventData {

    private int sourceIndex;
    private int targetIndex;
    private EffectDataModel clip;
    private EffectDataModel targetCache;
    private int splitTime;

    public EffectMoveAction(EditorContext context, int sourceIndex, int targetIndex, EffectDataModel sourceClip,
                            EffectDataModel targetCache, int splitTime) {
        super(context);
        this.sourceIndex = sourceIndex;
        this.targetIndex = targetIndex;
        this.clip = sourceClip;
        this.targetCache = targetCache;
        this.splitTime = splitTime;
    }


    @Override
    public int getIndex() {
        return sourceIndex;
    }

    /**
     * Returns the stored clip itself, not a copy, so changes a caller makes reach the state the
     * undo writes back.
     */
    @Override
    public EffectDataModel getClipCopy() {
        return clip;
    }

    @Override
    public int getGroupId() {
        return clip.groupId;
    }

    @Override
    public int getActionType() {
        return 30;
    }

    /**
     * The copy keeps the same indexes and caches; execute on it takes the undo branch when its
     * undoType is undo.
     */
    @Override
    protected CommandEvent copyAction() {
        return new EffectMoveAction(getEditorContext(), sourceIndex, targetIndex, clip, targetCache, splitTime);
    }

    @Override
    public boolean isSplitAction() {
        return true;
    }


    @Override
    public boolean execute() {
        if (getEditorContext() == null) {
            return false;
        }

        QStoryboard storyboard = getEditorContext().getStoryboard();
        if (storyboard == null || sourceIndex < 0) {
            return false;
        }
        if (undoType == UndoType.undo) {
            // The undo takes the second part away and writes the unsplit source back.
            return EffectEditor.removeEffect(storyboard, getGroupId(), targetIndex) != null
                    && EffectEditor.applyEffect(storyboard, EffectEditor.getEffect(storyboard, getGroupId(), sourceIndex),
                    clip, getEditorContext().getDisplaySize(), getEditorContext().getStreamSize()) == 0;
        }
        // The forward path needs the source effect to still exist at sourceIndex; its duplicate
        // becomes the second part.
        QEffect sourceEffect = EffectEditor.getEffect(storyboard, getGroupId(), sourceIndex);
        if (sourceEffect == null) {
            return false;
        }
        QEffect splitEffect = sourceEffect.duplicate();
        if (splitEffect == null) {
            return false;
        }

        boolean result = EffectEditor.applyEffect(storyboard, splitEffect, targetCache, getEditorContext().getDisplaySize(), getEditorContext().getStreamSize()) == 0;
        if (!result) {
            return false;
        }

        // Worked example: origin position 1000 and splitTime 3000 give the source range (1000,
        // 2000); the target then starts at 3000 and runs up to the origin's limit value.
        VeRange originRange = clip.getRange();
        VeRange sourceRange = new VeRange(originRange.getmPosition(), splitTime - originRange.getmPosition());

        result = EffectEditor.setEffectRange(getEditorContext().getStoryboard(), clip.groupId, sourceIndex, sourceRange) == 0;
        if (!result){
            return false;
        }

        VeRange targetRange = new VeRange(splitTime, originRange.getLimitValue() - splitTime);
        // ret carries this range result to the end; the key frame and sub item calls that follow
        // don't change it.
        int ret = EffectEditor.setEffectRange(getEditorContext().getStoryboard(), clip.groupId, targetIndex, targetRange);
        KeyFrameHelper.applyKeyFrameCollection(targetRange,
                targetCache.keyFrameCollection, false, getEditorContext().getStoryboard(),
                getGroupId(), targetIndex);

        KeyFrameHelper.adjustSubItemKeyFrames(new QRange(originRange.getmPosition(), originRange.getmTimeLength()),
                targetRange, false, getEditorContext().getStoryboard(), getGroupId(), targetIndex);

        // Sub items are cut at the offset into the clip, splitTime minus position, which is 2000
        // in the example above.
        trimSubItems(splitTime - originRange.getmPosition(), targetCache, splitEffect);

        // For group 20 with file type 1, the same cut is also written through property 4108 on
        // both parts, counted from the clip's source range start: with start 200 and offset 2000
        // the source gets (200, 2000) and the target starts at 2200. The target's result then
        // replaces ret.
        if (getGroupId() == 20 && clip.fileType == 1) {
            int startPosition = clip.getSourceRange().getmPosition();
            QEffect sourceEffect1 = EffectEditor.getEffect(getEditorContext().getStoryboard(), getClipCopy().groupId, sourceIndex);
            result = setRange(sourceEffect1, startPosition, splitTime - originRange.getmPosition()) == 0;

            if (!result){
                return false;
            }

            QEffect targetEffect = EffectEditor.getEffect(getEditorContext().getStoryboard(), getClipCopy().groupId, targetIndex);
            ret = setRange(targetEffect, startPosition + (splitTime - originRange.getmPosition()),
                    originRange.getLimitValue() - splitTime);
        }

        return ret == 0;
    }

    /**
     * Writes property 4108 as a (start, length) range on the given effect and returns the engine's
     * result code, which execute treats as success only when it is 0.
     */
    private int setRange(QEffect qEffect, int spliteTime, int range) {
        return qEffect.setProperty(4108,
                new QRange(spliteTime, range));
    }

    public int getTargetIndex() {
        return targetIndex;
    }


    public String getTargetName() {
        return targetCache.getName();
    }

    // Sub items ending before clipLength are destroyed; the rest are shifted to start relative to clipLength.
    private void trimSubItems(long clipLength, EffectDataModel media, QEffect qEffect) {
        if (media == null) {
            return;
        }
        ArrayList<SubGlitchModel> subItems = media.subGlitchList;
        if (subItems == null || subItems.isEmpty()) {
            return;
        }
        // With clipLength 2000: a sub item at 500 of length 1000 ends at 1500 and is destroyed;
        // one at 1500 of length 1000 is cut to (0, 500); one at 2500 of length 800 moves to (500,
        // 800).
        for (SubGlitchModel item : subItems) {
            long subStart = item.getStart();
            long subEnd = subStart + item.getLength();
            if (subEnd <= clipLength) {
                qEffect.destorySubItemEffect(item.getEffectSubtype(), 0.0f);
            } else if (subStart < clipLength) {
                qEffect.getSubItemEffect(item.getEffectSubtype(), 0.0f).setProperty(
                        4307,
                        new QRange(0, (int) (subEnd - clipLength)));
            } else if (subStart >= clipLength) {
                qEffect.getSubItemEffect(item.getEffectSubtype(), 0.0f).setProperty(
                        4307,
                        new QRange((int) (subStart - clipLength),
                                (int) (item.getLength())));
            }
        }
    }

    public String getSourceId() {
        return clip == null ? null : clip.getUniqueId();
    }
}
