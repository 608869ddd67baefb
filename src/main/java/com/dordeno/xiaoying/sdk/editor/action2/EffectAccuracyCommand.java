/*
 * Sets a progress value on a sub-item effect of one storyboard effect, written as an integer
 * property scaled by 100. execute fetches the storyboard effect by group and index, then the
 * sub-item with arguments 1 and 0, and fails if either is missing. The undo applies oldProgress to
 * the same effect.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

public class EffectAccuracyCommand extends EditorEventData {
    private int index;
    private EffectDataModel cacheItem;
    /**
     * Created on the first execute and reused by later runs of the same command.
     */
    private QStyle.QEffectPropertyData propertyData;
    private float progress;
    private float oldProgress;

    public EffectAccuracyCommand(EditContext context, int index, EffectDataModel cacheItem, float progress,
                                 float oldProgress) {
        super(context);
        this.index = index;
        this.cacheItem = cacheItem;
        this.progress = progress;
        this.oldProgress = oldProgress;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public int getOperateType() {
        return 12;
    }

    @Override
    public boolean supportUndo() {
        // Any negative oldProgress disables undo.
        return oldProgress >= 0.0f;
    }

    @Override
    public EffectDataModel getEffectModel() {
        try {
            return cacheItem.cloneModel();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected boolean needRefreshPlayer() {
        return true;
    }

    @Override
    public boolean execute() {
        QEffect qEffect = ClipUtils.getStoryboardEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (qEffect == null) {
            return false;
        }
        QEffect seekEffect = qEffect.getSubItemEffect(1, 0);
        if (seekEffect == null) {
            return false;
        }
        if (propertyData == null) {
            propertyData = new QStyle.QEffectPropertyData();
        }
        propertyData.mID = 4;
        // Scaled and truncated to an int: progress 0.5 gives 50, and 0.257 gives 25.
        propertyData.mValue = (int) (progress * 100);

        // Success means the engine returned 0 for property 4129 with id 4.
        return seekEffect.setProperty(4129, propertyData) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The undo applies oldProgress and carries -1 as its own oldProgress. Its supportUndo is
        // therefore false, so the chain stops after one step.
        return new EffectAccuracyCommand(getEditContext(), index, cacheItem, oldProgress, -1);
    }

    /**
     * Returns the value this command applies, not the old one.
     */
    public float getAccuracy() {
        return this.progress;
    }
}
