/*
 * Removes a run of effects from the storyboard's group 20, one for each model in clipItems. It
 * keeps the removed engine effects until they are released. execute checks the editor data, the
 * list and the index before it removes anything. Each removal takes the effect at the same index,
 * so the effects after it shift into that slot. The undo is a ClipListApplyCommand that adds the
 * same models back, and release destroys the kept effects once they are no longer needed.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.sdk.editor.effect.EffectDeleteAllAction;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

public class ClipListAddCommand extends EditorEventData implements EffectReleaseEvent, EffectDeleteAllAction, EffectMultiDeleteOperate {
    /**
     * Models of the effects to remove. They are also reported as the deleted effects and handed to
     * the undo so it can add them again.
     */
    private List<EffectDataModel> clipItems;
    private int index;
    private int sourceIndex;
    /**
     * Engine effects taken out by execute. They stay alive here until release destroys them.
     */
    private List<QEffect> effects = new ArrayList<>();

    public ClipListAddCommand(EditContext context, int index, List<EffectDataModel> clipItems, int sourceIndex) {
        super(context);
        this.index = index;
        this.clipItems = clipItems;
        this.sourceIndex = sourceIndex;
    }

    @Override
    public int getIndex() {
        return this.index;
    }

    @Override
    public int getOperateType() {
        return 40;
    }

    @Override
    public boolean execute() {
        EditorData editorData = getEditContext().getEditorData();
        if (editorData == null) {
            return false;
        }

        // This local list is the editor's cached model list for the group and is used only to
        // range-check index. It is not the effects field.
        List<EffectDataModel> effects = editorData.getEffectList(getGroupId());
        if (effects == null) {
            return false;
        }
        if (this.clipItems == null || this.clipItems.isEmpty()) {
            return false;
        }
        if (index < 0 || index >= effects.size()) {
            return false;
        }

        for (EffectDataModel item : this.clipItems) {
            String assetPath = item.getEffectPath();
            if (TextUtils.isEmpty(assetPath)) {
                return false;
            }

            // When the group needs an existence check, an item whose path matches no effect in the
            // storyboard makes the whole command fail.
            if (EffectEditor.needCheckExists(getGroupId()) && !hasEffectWithName(assetPath)) {
                return false;
            }

            {
                // Every item is removed at the same index. With index 2 and three items, the
                // effects first at 2, 3 and 4 are taken, because each removal moves the next
                // effect down.
                QEffect qEffect = EffectEditor.removeEffect(getEditContext().getStoryboard(),
                        item.groupId, index);

                if (qEffect != null) {
                    this.effects.add(qEffect);
                }
            }

        }

        // Succeeds when at least one effect was removed, even if some removals returned null.
        return !this.effects.isEmpty();
    }

    /**
     * Destroys each kept engine effect and then empties the list, so a second call does nothing.
     */
    public void release() {
        if (effects != null && !effects.isEmpty()) {
            for (QEffect item : effects) {
                ClipUtils.destroyEffect(item);
            }
            effects.clear();
        }
    }

    /**
     * Scans every effect in group 20 and reports whether the string read from property 4302 equals
     * name. Returns false when the storyboard is missing or the group is empty.
     */
    private boolean hasEffectWithName(String name) {
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }

        int effectCount = ClipUtils.getEffectCount(getEditContext().getStoryboard(), getGroupId());
        if (effectCount <= 0) {
            return false;
        }

        QEffect tmpEffect;
        for (int i = 0; i < effectCount; i++) {
            tmpEffect = ClipUtils.getStoryboardEffect(getEditContext().getStoryboard(), getGroupId(), i);
            if (tmpEffect == null) {
                continue;
            }

            if (name.equals((String) tmpEffect.getProperty(4302))) {
                return true;
            }
        }

        return false;
    }

    @Override
    public int getGroupId() {
        return 20;
    }

    @Override
    public EffectDataModel getEffectModel() {
        return null;
    }

    @Override
    public boolean needSaveProject() {
        return false;
    }

    @Override
    public boolean recordToMap() {
        return true;
    }

    @Override
    protected CommandEvent createUndoAction() {
        // The undo adds clipItems back at index. sourceIndex -1 and applySuccess true make that
        // undo itself undoable.
        return new ClipListApplyCommand(getEditContext(), index, clipItems, -1, true);
    }

    public List<EffectDataModel> getClipItems() {
        return this.clipItems;
    }

    @Override
    public List<EffectDataModel> getDeletedEffects() {
        return clipItems;
    }
}
