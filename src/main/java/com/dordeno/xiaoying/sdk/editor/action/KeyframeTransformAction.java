/*
 * Writes a list of transform keyframes (time, centre, size ratios and rotation) into the clip
 * effect found at -10, and builds a swapped copy for undo and redo. apply() turns each
 * ClipKeyFrameModel into a QKeyFrameTransformData value with method 3 and sets the array on the
 * effect. For an empty list it also sets property 4197. When the action runs as an undo with no
 * keyframes, the clip effect is reset and the saved effectProps are written back. createRedoAction
 * swaps keyframes and undoKeyframes and carries copyTag over; hasChanges() reports the enabled
 * flag.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action.clip.ClipKeyFrameUpdateAction;

import com.dordeno.xiaoying.sdk.editor.clip.action.ClipTransformAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipPropertyUtils;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Applies transform keyframes to the effect of a clip.
 */
public class KeyframeTransformAction extends EffectAction implements ClipTransformAction, ClipKeyFrameUpdateAction {

    /**
     * Set to true after each successful apply and never set back to false.
     */
    private boolean applied;
    private boolean pending = false;
    private int index;
    private boolean reversed;
    /**
     * Must be non-null when apply() runs, since its size is read without a check.
     */
    private ArrayList<ClipKeyFrameModel> keyframes;
    private ArrayList<ClipKeyFrameModel> undoKeyframes;
    private boolean enabled;
    /**
     * Copied unchanged into the redo action, so both directions carry the same tag.
     */
    public int copyTag;

    /**
     * Only written back when an undo leaves no keyframes.
     */
    private QStyle.QEffectPropertyData[] effectProps;

    /**
     * @param effectProps Effect properties restored when undoing to no keyframes.
     */
    public KeyframeTransformAction(EditContext context, int index,
                                   ArrayList<ClipKeyFrameModel> src,
                                   ArrayList<ClipKeyFrameModel> undoSrc,
                                   QStyle.QEffectPropertyData[] effectProps,
                                   boolean reversed,
                                   boolean enabled) {
        super(context);
        this.index = index;
        this.keyframes = src;
        this.undoKeyframes = undoSrc;
        this.reversed = reversed;
        this.enabled = enabled;
        this.effectProps = effectProps;
    }

    @Override
    public boolean apply() {
        boolean result = applyKeyframes();
        return result;
    }

    @Override
    public boolean hasChanges() {
        return enabled;
    }

    @Override
    protected CommandEvent createRedoAction() {
        // Only the two keyframe lists swap; effectProps, reversed and enabled pass unchanged, so
        // both directions restore to the same properties.
        KeyframeTransformAction redo =
            new KeyframeTransformAction(
                getContext(), index,
                undoKeyframes, keyframes,
                effectProps, reversed, enabled
            );
        redo.copyTag = copyTag;
        return redo;
    }

    private boolean applyKeyframes() {
        if (getContext() == null) {
            return false;
        }
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClip(storyboard, index);
        if (clip == null) {
            return false;
        }
        // A clip without an effect at -10 fails before any keyframe is built.
        QEffect qEffect = ClipPropertyUtils.getClipEffect(clip, -10, 0);
        if (qEffect == null) {
            return false;
        }

        // One value per model, in list order; an empty list gives an empty array.
        QKeyFrameTransformData endKeyframe = new QKeyFrameTransformData();
        endKeyframe.values = new QKeyFrameTransformData.Value[keyframes.size()];
        for (int i = 0; i < keyframes.size(); i++) {
            ClipKeyFrameModel keyframe = keyframes.get(i);
            endKeyframe.values[i] = new QKeyFrameTransformData.Value();
            endKeyframe.values[i].ts = keyframe.relativeTime;
            endKeyframe.values[i].x = keyframe.centerX;
            endKeyframe.values[i].y = keyframe.centerY;
            endKeyframe.values[i].widthRatio = keyframe.widthRatio;
            endKeyframe.values[i].heightRatio = keyframe.heightRatio;
            endKeyframe.values[i].rotation = keyframe.rotation;
            // Every value gets the same method 3, whatever the model holds.
            endKeyframe.values[i].method = 3;
        }
        int ret;
        // A non-zero return fails the action before the empty-list flag or the undo restore runs.
        ret = qEffect.setProperty(4198, endKeyframe);
        if (ret != 0) {
            return false;
        } else {
            if (endKeyframe.values.length < 1) {
                // Reached only when the list was empty, so 4197 is set just when all keyframes are
                // cleared.
                qEffect.setProperty(4197, true);
            }
        }
        // undoType comes from the base command; only an undo pass that leaves no keyframes
        // restores effectProps.
        if (undoType == UndoType.undo) {
            if (keyframes.size() == 0) {
                ClipPropertyUtils.resetClipEffect(clip, true);
                // Fetched again after the reset rather than reusing qEffect from before the reset.
                QEffect fakeEffect = ClipPropertyUtils.getClipEffect(clip, -10, 0);
                ClipPropertyUtils.applyEffectProperties(effectProps, fakeEffect);
            }
        }
        // applied is true after every successful apply.
        applied = true;

        return true;
    }

    public int getIndex() {
        return index;
    }

    public List<Long> getKeyframeTimes() {
        if (keyframes == null) {
            // A null list gives null, while a present list gives a possibly empty one.
            return null;
        }
        List<Long> result = new ArrayList<>();
        for (ClipKeyFrameModel kf : keyframes) {
            if (kf == null) {
                continue;
            }
            // Null entries are skipped and the time is widened to long, e.g. relativeTime 1500
            // becomes 1500L.
            result.add((long) kf.relativeTime);
        }
        return result;
    }

    public ArrayList<ClipKeyFrameModel> copyKeyframes() {
        return copyList(keyframes);
    }

    /**
     * Copies each model with its copy constructor; a null src gives an empty list, not null.
     */
    public static ArrayList<ClipKeyFrameModel> copyList(ArrayList<ClipKeyFrameModel> src) {
        ArrayList<ClipKeyFrameModel> result = new ArrayList<>();
        if (src != null) {
            for (ClipKeyFrameModel keyFrame : src) {
                result.add(new ClipKeyFrameModel(keyFrame));
            }
        }
        return result;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isPending() {
        return pending;
    }

    public boolean isReversed() {
        return reversed;
    }

    public int getActionType() {
        return 18;
    }


}
