/*
 * Writes a whole key frame collection to the effect at index and builds its own reverse from the
 * collection to restore. execute saves keyFrames through KeyFrameHelper and may reapply prevCache,
 * marking the action dirty for callers reading isDirty. copyAction swaps in undoKeyFrames, gives
 * the reverse no reverse of its own and carries newIndex over. mode is reported by both key frame
 * type getters, so one value names the edit for plain and mask key frames alike.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

public class KeyFrameEditAction extends EditorEventData implements EffectKeyFrameUpdateAction, KeyFrameOperate {

    int index;
    EffectDataModel clip;
    private EffectDataModel prevCache;
    private EffectKeyFrameCollection keyFrames;
    private EffectKeyFrameCollection undoKeyFrames;
    /**
     * Set by execute when prevCache had to be reapplied, and never cleared here.
     */
    private boolean dirty;
    /**
     * Written by both setKeyFrameIndex and setNewIndex; it stays 0 until one of them is called.
     */
    private int newIndex;
    private boolean fillIn;
    private boolean keepSize;
    private int mode;

    public KeyFrameEditAction(EditorContext context, int index, EffectDataModel prevCache,
                              EffectDataModel cache, EffectKeyFrameCollection keyFrameCollection,
                              EffectKeyFrameCollection undoKeyFrameCollection, boolean fillIn,
                              boolean keepSize, int mode) {
        super(context);
        this.index = index;
        this.clip = cache;
        this.prevCache = prevCache;
        this.keyFrames = keyFrameCollection;
        this.undoKeyFrames = undoKeyFrameCollection;
        this.fillIn = fillIn;
        this.keepSize = keepSize;
        this.mode = mode;
    }

    /**
     * The key frame that the edit is about, carried over to its reverse.
     */
    public void setKeyFrameIndex(int keyFrameIndex) {
        this.newIndex = keyFrameIndex;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getClipCopy() {
        // Returns a copy, or null when copying throws.
        try {
            return clip.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupId() {
        return clip.groupId;
    }

    @Override
    public int getActionType() {
        return 18;
    }

    /**
     * Only an action built with a collection to restore can be reversed; the reverse built by
     * copyAction passes null there, so the chain stops after one step.
     */
    @Override
    public boolean hasReverse() {
        return undoKeyFrames != null;
    }

    @Override
    protected CommandEvent copyAction() {
        // Forward and undo collections swap places while prevCache, clip, fillIn, keepSize and
        // mode stay the same, so the reverse writes to the same effect in the same way.
        KeyFrameEditAction deepCopyAction = new KeyFrameEditAction(getEditorContext(), index,
                prevCache, clip, undoKeyFrames, null, fillIn, keepSize, mode);
        deepCopyAction.setNewIndex(getNewIndex());
        return deepCopyAction;
    }

    @Override
    public boolean execute() {
        // keyFrames must not be null; its lists are read right after the save.
        boolean result = KeyFrameHelper.saveKeyFrameCollection(getEditorContext().getStoryboard(), getGroupId(), index, keyFrames, fillIn);

        // When position, rotation and scale lists are all empty outside a normal run, prevCache's
        // place is written again with mode 2 and dirty is set. Only the save result is returned.
        if ((keyFrames.getPositionList() == null || keyFrames.getPositionList().isEmpty()) &&
                (keyFrames.getRotationList() == null || keyFrames.getRotationList().isEmpty()) &&
                (keyFrames.getScaleList() == null || keyFrames.getScaleList().isEmpty())
                && undoType != UndoType.normal) {
            EffectEditor.applyKeyFrames(getEditorContext().getStoryboard(),
                    prevCache, index, getEditorContext().getDisplaySize(), getEditorContext().getStreamSize(), 2);
            dirty = true;
        }
        return result;
    }


    public EffectKeyFrameCollection getKeyFrameCollection() {
        return keyFrames;
    }

    /**
     * Falls back to an empty string when clip is null; getCacheKey uses this text as the key.
     */
    public String getCacheText() {
        if (clip == null) {
            return "";
        }
        return clip.getName();
    }

    public boolean isDirty() {
        return dirty;
    }

    public boolean isFillIn() {
        return fillIn;
    }

    public boolean isKeepSize() {
        return keepSize;
    }

    public int getMode() {
        return mode;
    }

    /**
     * The mode names the edit in the undo and redo tips: -100 an added key frame, -101 a deleted
     * one, -103 a moved one.
     */
    @Override
    public int getKeyFrameType() {
        return mode;
    }

    @Override
    public int getMaskKeyFrameType() {
        return mode;
    }

    @Override
    public boolean isTransform() {
        return false;
    }

    public int getNewIndex() {
        return newIndex;
    }

    public void setNewIndex(int newIndex) {
        this.newIndex = newIndex;
    }

    @Override
    public String getCacheKey() {
        return getCacheText();
    }
}
