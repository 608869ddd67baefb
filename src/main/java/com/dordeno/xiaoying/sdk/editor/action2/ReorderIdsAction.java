/*
 * Replaces the id list held by a clip and reverses by putting back the previous list. execute
 * writes ids into the shared clip and forces its group id to 1, matching getGroupId. copyAction
 * swaps the two lists, so the reverse restores prevIds and can itself be reversed whenever the
 * current list is non-null.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;

import java.util.ArrayList;

public class ReorderIdsAction extends EditorEventData {

    private EffectDataModel clip;
    private ArrayList<Long> ids;
    private ArrayList<Long> prevIds;

    public ReorderIdsAction(EditorContext editorContext, EffectDataModel temp,
                            ArrayList<Long> list, ArrayList<Long> previousIds) {
        super(editorContext);
        this.clip = temp;
        this.ids = list;
        this.prevIds = previousIds;
    }

    @Override
    public EffectDataModel getClipCopy() {
        try {
            return clip.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getIndex() {
        return 0;
    }

    @Override
    public int getGroupId() {
        return 1;
    }

    @Override
    public int getActionType() {
        return 23;
    }

    @Override
    public boolean execute() {
        // Changes the clip object passed to the constructor, not a copy.
        clip.groupId = 1;
        clip.ids = ids;
        return true;
    }

    @Override
    public boolean hasReverse() {
        return prevIds != null;
    }

    @Override
    protected CommandEvent copyAction() {
        return new ReorderIdsAction(getEditorContext(), clip, prevIds, ids);
    }

    public ArrayList<Long> getIds() {
        return ids;
    }

    public boolean isInsertion() {
        boolean isUndo = undoType == UndoType.undo;
        // The && chain binds before ||: ids of size 3 against prevIds of size 2 give true, a null
        // prevIds gives true, equal or shrinking sizes give false, and an undo flips the answer.
        boolean hasMoreIds = ids != null && prevIds != null && ids.size() > prevIds.size() || prevIds == null;
        if (isUndo) {
            hasMoreIds = !hasMoreIds;
        }
        return hasMoreIds;
    }
}
