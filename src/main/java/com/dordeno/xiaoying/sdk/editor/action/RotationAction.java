package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import xiaoying.engine.clip.QClip;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Rotation Action
 */
public class RotationAction extends ClipAction {

    /**
     * The clip index
     */
    private int index;

    /**
     * The rotation in degree
     */
    private float rotation;

    /**
     * The previous rotation
     */
    private float previousRotation;

    /**
     * Create the action.
     *
     * @param context  the editor context.
     * @param index    the clip index.
     * @param rotation the rotation in degree.
     * @param prev     the previous rotation in degree (or -1 if there is nothing to undo).
     */
    public RotationAction(EditorContext context, int index, float rotation, float prev) {
        super(context);
        this.index = index;
        this.rotation = rotation;
        // A negative prev marks the action as not undoable.
        this.previousRotation = prev;
    }

    @Override
    public int getActionType() {
        return 12;
    }

    @Override
    public int getClipIndex() {
        return this.index;
    }

    @Override
    public boolean execute() {
        QStoryboard sb = getContext().getStoryboard();
        if (sb == null) {
            return false;
        }
        // Success requires setProperty to return 0.
        QClip clip = ClipUtils.getClip(sb, index);
        if (clip == null) {
            return false;
        }
        // rotation property
        return clip.setProperty(12315, Float.valueOf(rotation)) == 0;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The undo passes -1, so it cannot be undone itself.
        return new RotationAction(getContext(), index, previousRotation, -1.0F);
    }

    @Override
    public boolean isUndoable() {
        // A previous rotation of exactly 0 still counts as undoable.
        return previousRotation >= 0;
    }

    /**
     * Returns the rotation angle.
     *
     * @return the rotation angle in degree.
     */
    public float getRotateAngle() {
        return rotation;
    }
}
