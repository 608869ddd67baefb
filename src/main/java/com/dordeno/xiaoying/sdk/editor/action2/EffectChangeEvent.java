/*
 * Swaps one effect model for another in a storyboard group and builds its own inverse. apply
 * removes the effect at index, then gives the new model the old model's group id and a range from
 * inPoint and duration, and adds it. The undo swaps the two models and places the old one at its
 * own former range, so undoing restores both its position and its length. The getters report the
 * group, the index and the new model to listeners of the operation.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.model.VeRange;

/**
 * Replaces the effect at an index by another one (a new template or file), placed from inPoint for
 * duration ms; its undo puts the old one back where it was.
 */
public class EffectChangeEvent extends EditorEventData {

    private final int index;
    private final EffectDataModel oldModel;
    private final EffectDataModel newModel;
    private final int inPoint;
    private final int duration;
    private final boolean panZoomAdjust;
    private final boolean resetAll;

    public EffectChangeEvent(EditContext context, int index, EffectDataModel oldModel, EffectDataModel newModel,
                             int inPoint, int duration, boolean panZoomAdjust, boolean resetAll) {
        super(context);
        this.index = index;
        this.oldModel = oldModel;
        this.newModel = newModel;
        this.inPoint = inPoint;
        this.duration = duration;
        this.panZoomAdjust = panZoomAdjust;
        this.resetAll = resetAll;
    }

    @Override
    public boolean apply() {
        // Fails when either model is missing. The removal runs before anything is added, so a
        // removal that returns null also stops the step before an add.
        if (oldModel == null || newModel == null
                || EffectEditor.removeEffect(getEditContext().getStoryboard(), oldModel.groupId, index) == null) {
            return false;
        }
        // The passed model itself is changed here. addEffect reports success as 0.
        newModel.groupId = oldModel.groupId;
        newModel.destRange = new VeRange(inPoint, duration);
        return EffectEditor.addEffect(getEditContext().getStoryboard(), newModel,
                getEditContext().getCanvasSize(), getEditContext().getStreamSize()) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // For example, if the old model's range was (2000, 3000), the undo adds it back from 2000
        // for 3000 ms. With no range, it falls back to this event's inPoint and duration.
        VeRange range = oldModel.destRange;
        return new EffectChangeEvent(getEditContext(), index, newModel, oldModel,
                range == null ? inPoint : range.getmPosition(), range == null ? duration : range.getmTimeLength(),
                panZoomAdjust, resetAll);
    }

    @Override
    public int getActionType() {
        return 2;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        // apply copies this group id onto the new model, so both models name the same group
        // afterwards.
        return oldModel.groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        return newModel;
    }

    public EffectKeyFrameCollection getKeyFrameCollection() {
        return newModel.keyFrameCollection;
    }

    /**
     * The text of the new effect, as the text stages key their key frames by.
     */
    public String getCacheText() {
        return newModel.getUniqueId();
    }
}
