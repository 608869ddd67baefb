/*
 * Writes a clip's key frame transform list into one of its effects as an undoable edit of type 18.
 * run converts each ClipKeyFrameModel into a QKeyFrameTransformData.Value holding its time,
 * centre, size ratios and rotation. It sets the whole array on the effect that
 * EffectUtils.findEffect returns for -10 at index 0. createCopy swaps the frame list with its
 * backup and carries over originalProperties, hasFlag, enabled and groupId, giving the inverse
 * edit. When an instance runs as an undo with no frames, it also turns the clip's effects back on
 * and restores the original properties.
 */
package com.dordeno.xiaoying.sdk.editor.action;

import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameChangeAction;
import com.dordeno.xiaoying.sdk.editor.clip.action.ClipTransformAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.ClipKeyFrameModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectUtils;

import java.util.ArrayList;
import java.util.List;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.storyboard.QStoryboard;

public class KeyFrameTransformOperation extends ClipAction implements ClipTransformAction, KeyFrameChangeAction {
    private int clipIndex;
    private ArrayList<ClipKeyFrameModel> keyFrames;
    private ArrayList<ClipKeyFrameModel> backupKeyFrames;
    private boolean hasFlag;
    private boolean applied;
    private boolean flagged = false;
    private boolean enabled;

    /**
     * Public and absent from the constructor, so callers set it after construction; createCopy
     * copies it onto the inverse.
     */
    public int groupId;
    /**
     * Passed unchanged to the inverse; read only when an undo writes an empty frame list.
     */
    private QStyle.QEffectPropertyData[] originalProperties;

    public KeyFrameTransformOperation(EditorContext editorContext, int clipIndex, ArrayList<ClipKeyFrameModel> keyFrames,
                                      ArrayList<ClipKeyFrameModel> backupKeyFrames,
                                      QStyle.QEffectPropertyData[] originalProperties, boolean hasFlag, boolean enabled) {
        super(editorContext);
        this.clipIndex = clipIndex;
        this.keyFrames = keyFrames;
        this.backupKeyFrames = backupKeyFrames;
        this.hasFlag = hasFlag;
        this.enabled = enabled;
        this.originalProperties = originalProperties;
    }

    @Override
    public boolean run() {
        boolean result = applyKeyFrames();
        return result;
    }

    @Override
    public boolean isReversible() {
        // Depends only on the enabled flag given at construction, not on whether backup frames
        // exist.
        return enabled;
    }

    @Override
    protected CommandEvent createCopy() {
        KeyFrameTransformOperation operation = new KeyFrameTransformOperation(
                getContext(),
                clipIndex,
                backupKeyFrames,
                keyFrames,
                originalProperties,
                hasFlag,
                enabled);
        operation.groupId = groupId;
        return operation;
    }

    /**
     * Returns false, writing nothing, when the context, storyboard, clip or effect is missing.
     * keyFrames itself must be non-null, since its size is read without a check.
     */
    private boolean applyKeyFrames() {
        if (getContext() == null) {
            return false;
        }
        QStoryboard storyboard = getContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        QClip clip = ClipUtils.getClipAt(storyboard, clipIndex);
        if (clip == null) {
            return false;
        }
        // Find Effect.
        QEffect effect = EffectUtils.findEffect(clip, -10, 0);
        if (effect == null) {
            return false;
        }
        // Set Value.
        QKeyFrameTransformData data = new QKeyFrameTransformData();
        // One value per frame, in list order; an empty list gives a zero-length array, which is
        // still written.
        data.values = new QKeyFrameTransformData.Value[keyFrames.size()];
        for (int i = 0; i < keyFrames.size(); i++) {
            ClipKeyFrameModel frame = keyFrames.get(i);
            data.values[i] = new QKeyFrameTransformData.Value();
            data.values[i].ts = frame.relativeTime;
            data.values[i].x = frame.centerX;
            data.values[i].y = frame.centerY;
            data.values[i].widthRatio = frame.widthRatio;
            data.values[i].heightRatio = frame.heightRatio;
            data.values[i].rotation = frame.rotation;
            data.values[i].method = 3;
        }
        // A non-zero result ends the run with false before property 4197 or the undo restore is
        // reached.
        if (effect.setProperty(4198,
                data) != 0) {
            return false;
        }
        // Only when the list just written was empty does the effect also get property 4197 set to
        // true.
        if (data.values.length < 1) {
            effect.setProperty(4197, true);
        }
        // undoType is inherited from ClipAction. Example: an edit that added the first frames to a
        // clip has an empty backup list, so its copy writes that empty list and, when run as an
        // undo, takes this branch.
        if (undoType == UndoType.undo) {
            if (keyFrames.size() == 0) {
                EffectUtils.setEffectEnabled(clip, true);
                // Find Effect.
                QEffect effectRecover = EffectUtils.findEffect(clip, -10, 0);
                // BasicAdjusts recover.
                EffectUtils.applyProperties(originalProperties, effectRecover);
            }
        }
        applied = false;
        return true;
    }

    @Override
    public int getClipIndex() {
        return clipIndex;
    }

    /**
     * Null when no list is held. Null frames are skipped and each relativeTime is widened to long,
     * so frames at 0 and 1500 give [0, 1500].
     */
    public List<Long> getKeyFrameTimes() {
        if (keyFrames == null) {
            return null;
        }
        List<Long> list = new ArrayList<>();
        for (ClipKeyFrameModel frame : keyFrames) {
            if (frame == null) {
                continue;
            }
            list.add((long) frame.relativeTime);
        }
        return list;
    }

    /**
     * Copies of the forward frames, the list this edit writes on run.
     */
    public ArrayList<ClipKeyFrameModel> getKeyFrameCopies() {
        return copyKeyFrames(keyFrames);
    }

    /**
     * A null source gives an empty list, not null. Each entry is a new ClipKeyFrameModel built
     * from the original, so adding, removing or replacing entries in the result leaves the source
     * list as it was.
     */
    public static ArrayList<ClipKeyFrameModel> copyKeyFrames(ArrayList<ClipKeyFrameModel> srcFrames) {
        ArrayList<ClipKeyFrameModel> result = new ArrayList<>();
        if (srcFrames != null) {
            for (ClipKeyFrameModel frame : srcFrames) {
                result.add(new ClipKeyFrameModel(frame));
            }
        }
        return result;
    }

    public boolean isApplied() {
        return applied;
    }

    public boolean isFlagged() {
        return flagged;
    }

    public boolean hasFlag() {
        return hasFlag;
    }

    @Override
    public int getOperationType() {
        return 18;
    }

    /** The stage's own key frame edits (hasFlag) change the times that the timeline marks. */
    public boolean isKeyFrameModified() {
        return hasFlag();
    }
}
