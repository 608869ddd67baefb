/*
 * Replaces the key frames of one effect model, both on the model object and in the storyboard. Its
 * undo is the same action with the old and new values swapped. The effect's index is not stored:
 * each call looks it up in the editor data's list for the model's group, so the action still finds
 * the model after effects before it have moved.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

/**
 * Gives the effect of the model new key frames; its undo gives it the old ones.
 */
public class EffectKeyFrameAction extends KeyFrameEvent implements KeyframeAction {

    /**
     * The key frames of an effect.
     */
    public static class KeyFrameValue {
        public EffectKeyFrameCollection keyFrameCollection;

        public KeyFrameValue(EffectKeyFrameCollection keyFrameCollection) {
            this.keyFrameCollection = keyFrameCollection;
        }
    }

    private final EffectDataModel model;
    private final int mediaType;
    private final KeyFrameValue oldValue;
    private final KeyFrameValue value;

    public EffectKeyFrameAction(EditContext context, EffectDataModel model, int mediaType, KeyFrameValue oldValue,
                                KeyFrameValue value) {
        super(context);
        this.model = model;
        this.mediaType = mediaType;
        this.oldValue = oldValue;
        this.value = value;
    }

    @Override
    public boolean apply() {
        int index = getIndex();
        // Gives up when there is nothing to write or when the model is no longer in its group list
        // (index -1). The model is left as it was in that case.
        if (value == null || value.keyFrameCollection == null || index < 0) {
            return false;
        }
        // The model takes the new collection before the storyboard save, so it holds that
        // collection even when the save returns false.
        model.keyFrameCollection = value.keyFrameCollection;
        return KeyFrameHelper.saveKeyFrameCollection(getEditContext().getStoryboard(), model.groupId, index,
                value.keyFrameCollection, false);
    }

    @Override
    protected CommandEvent createUndoAction() {
        // With no old value there is no undo. An old value whose collection is null yields an undo
        // whose apply returns false.
        return oldValue == null ? null : new EffectKeyFrameAction(getEditContext(), model, mediaType, value, oldValue);
    }

    @Override
    public int getActionType() {
        return 18;
    }

    /**
     * The model's place in its group, looked up by its id.
     */
    @Override
    public int getIndex() {
        EditorData data = getEditContext().getEditorData();
        java.util.List<EffectDataModel> models = data == null ? null : data.getEffectList(model.groupId);
        // indexOf matches by equals. It returns -1 when the model is not in the list, and -1 is
        // also returned when the editor data or the group list is missing.
        return models == null ? -1 : models.indexOf(model);
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }
}
