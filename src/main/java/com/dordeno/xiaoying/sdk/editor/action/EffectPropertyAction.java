package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.clip.action.AdjustEffectOperate;

import com.dordeno.xiaoying.sdk.editor.effect.ClipPropertyAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Effect Property
 */

public class EffectPropertyAction extends ClipAction implements ClipPropertyAction, AdjustEffectOperate {

    /**
     * 1 when started, 2 when the restored value is lower than the applied one, 3 when it is
     * higher.
     */
    private int direction;

    private int index;

    private QStyle.QEffectPropertyData[] startProps;
    // properties restored on undo
    private QStyle.QEffectPropertyData[] endProps;

    private boolean start;
    private boolean keep;

    public EffectPropertyAction(EditorContext context, int clipIndex, QStyle.QEffectPropertyData[] startProps,
                                QStyle.QEffectPropertyData[] endProps,
                                boolean isStart, boolean keepDuration) {
        super(context);

        this.index = clipIndex;
        this.startProps = startProps;
        this.endProps = endProps;
        this.start = isStart;
        this.keep = keepDuration;

        computeDirection();
    }

    /**
     * direction stays 0 when the action is not a start action and endProps is null or the first
     * values are equal. Only element 0 is compared, so both arrays must be non-empty. Example: end
     * 20 and start 50 give 2.
     */
    private void computeDirection() {
        if (start) {
            direction = 1;
        } else if (endProps != null) {
            if (endProps[0].mValue < startProps[0].mValue) {
                direction = 2;
            } else if (endProps[0].mValue > startProps[0].mValue) {
                direction = 3;
            }
        }
    }

    @Override
    public int getActionType() {
        return 11;
    }

    @Override
    protected boolean isMergeable() {
        return true;
    }

    @Override
    public int getClipIndex() {
        return index;
    }

    @Override
    public boolean execute() {
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClip(storyboard, index);
        EffectUtils.enableClipEffect(clip, true);
        // Uses the effect at index 0 of group -10.
        QEffect videoFx = EffectUtils.getClipEffectByGroup(clip,
                -10, 0);
        // A return of 0 counts as success.
        return EffectUtils.setEffectProperties(startProps, videoFx) == 0;
    }

    @Override
    public boolean isUndoable() {
        return endProps != null;
    }

    @Override
    protected CommandEvent createUndoAction() {
        EffectPropertyAction c = new EffectPropertyAction(getContext(), index, endProps, null, start,
                keep);
        // The undo has null endProps and could not compute a direction, so the direction is
        // copied.
        c.direction = direction;
        return c;
    }

    public boolean isStart() {
        return start;
    }

    /**
     * True only for direction 2, the case where endProps[0] is below startProps[0].
     */
    public boolean isIncreasing() {
        return direction == 2;
    }

    public boolean isKeep() {
        return keep;
    }

    /**
     * Properties of no single clip (index below 0) go to every clip.
     */
    public boolean isApplyAll() {
        return index < 0;
    }

    /**
     * The id of the first property changed, as the undo tip names it.
     */
    public String getParamName() {
        return startProps == null || startProps.length == 0 ? "" : String.valueOf(startProps[0].mID);
    }

    public int getValue() {
        return startProps == null || startProps.length == 0 ? 0 : startProps[0].mValue;
    }

    /**
     * A gesture's transform (kept) leaves the key frames to the gesture's end; a rotation or a fit
     * updates the key frame at the playhead.
     */
    public boolean isSkipKeyFrame() {
        return keep;
    }

    /**
     * A rotation (started), named as the transform stage's tip names it (-104 "Rotate").
     */
    public boolean isSpeedChange() {
        return start;
    }

    /**
     * A fit that made the picture bigger (-107 "Fit-out"); a smaller one is -108.
     */
    public boolean isOpacityChange() {
        return isIncreasing();
    }

    /**
     * The id of the first property changed.
     */
    @Override
    public int getId() {
        return startProps == null || startProps.length == 0 ? -1 : startProps[0].mID;
    }

    /**
     * An adjustment changes the look of the picture, not its place, size or angle.
     */
    public boolean isTransform() {
        return false;
    }

    public boolean isRotate() {
        return false;
    }

    /**
     * Whether the adjusted value went up.
     */
    public boolean isZoomIn() {
        return direction == 3;
    }
}
