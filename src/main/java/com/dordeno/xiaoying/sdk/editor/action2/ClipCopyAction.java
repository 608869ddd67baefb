/*
 * Records a copy of a clip at an index as an undoable step without touching the storyboard:
 * execute only returns true. It has no reverse and cannot be grouped, and forceRefresh is kept
 * only to be read back through isForceRefresh.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;

public class ClipCopyAction extends EditorEventData {

    boolean forceRefresh;
    int index;
    EffectDataModel clip;

    public ClipCopyAction(EditorContext context, EffectDataModel clip, int index, boolean forceRefresh) {
        super(context);
        this.clip = clip;
        this.index = index;
        this.forceRefresh = forceRefresh;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getClipCopy() {
        // Hands out a fresh copy so callers can't change the stored clip; returns null when
        // copying throws.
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
        return 17;
    }

    @Override
    public boolean execute() {
        return true;
    }


    public boolean isForceRefresh() {
        return forceRefresh;
    }

    @Override
    public boolean hasReverse() {
        return false;
    }

    @Override
    public boolean isGroupable() {
        return false;
    }
}
