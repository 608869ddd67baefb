/*
 * Sets the rotation property of one storyboard clip; its copy carries the previous angle, so
 * applying the copy puts the old rotation back.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

public class RotateClipAction extends EffectAction {

    private int index;
    private float rotation;

    /**
     * A negative value means no earlier angle is known, which makes the action not undoable.
     */
    private float previousRotation;

    public RotateClipAction(EditContext editContext, int index, float angle, float previousRotation) {
        super(editContext);

        this.index = index;
        this.rotation = angle;
        this.previousRotation = previousRotation;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public boolean apply() {
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }

        int result = clip.setProperty(12315, rotation);
        // Only an engine result of 0 counts as success.
        return result == 0;
    }

    @Override
    protected CommandEvent copy() {
        // The copy gets -1 as its own previous angle, so the copy itself is never undoable.
        return new RotateClipAction(getEditContext(), index, previousRotation, -1);
    }

    @Override
    public boolean isUndoable() {
        return previousRotation >= 0F;
    }

    public float getRotateAngle() {
        return rotation;
    }

    @Override
    public int getType() {
        return 12;
    }
}
