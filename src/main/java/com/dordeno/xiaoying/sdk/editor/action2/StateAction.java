package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.BaseFakeViewModel;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameHelper;

import xiaoying.engine.clip.QEffect;

/**
 * Select/unselect
 */

public class StateAction extends EditorEventData implements EffectStateChangeAction, EffectAttributeOperate {


    private int index;
    private int state;
    private int priority;
    private boolean isSnapshot;

    //编辑element对象
    private EffectDataModel cacheItem;
    private EffectDataModel source;

    public BaseFakeViewModel getPreviousLink() {
        return previousLink;
    }

    public void setPreviousLink(BaseFakeViewModel previousLink) {
        this.previousLink = previousLink;
    }

    private BaseFakeViewModel previousLink;

    public BaseFakeViewModel getNextLink() {
        return nextLink;
    }

    public void setNextLink(BaseFakeViewModel nextLink) {
        this.nextLink = nextLink;
    }

    private BaseFakeViewModel nextLink;

    /**
     * A duplicate of item is kept, while target is stored as given and used only to build the undo
     * copy. If duplicate() throws, cacheItem stays null.
     */
    public StateAction(EditContext ctx, int index, EffectDataModel target, EffectDataModel item, int state, int priority, boolean isSnapshot) {
        super(ctx);
        this.index = index;
        this.state = state;
        this.priority = priority;
        this.isSnapshot = isSnapshot;
        try {
            this.cacheItem = item.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        this.source = target;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel getCacheItemCopy() {
        EffectDataModel item = null;
        try {
            item = cacheItem.duplicate();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return item;
    }

    /**
     * Heard as an undo, the action stands for the model it took the effect back to.
     */
    @Override
    public EffectDataModel getEffectDataModel() {
        if (undoType == CommandEvent.UndoType.undo && source != null) {
            try {
                return source.duplicate();
            } catch (CloneNotSupportedException e) {
                return null;
            }
        }
        return super.getEffectDataModel();
    }

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    /**
     * An undo copy exists only when the state is not 1, the action is not a snapshot, and a source
     * item is present.
     */
    @Override
    public boolean hasAlternate() {
        return state != 1 && !isSnapshot && source != null;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy is built from the stored source with a null target, so the copy itself never
        // has an alternate; it keeps isSnapshot, so it puts the source's key frames back (apply).
        // The text and both chain links carry over. Without a source (the select that follows a
        // replace) there is nothing to go back to.
        if (source == null) {
            return null;
        }
        StateAction action = new StateAction(getEditContext(), index, null, source, state, priority, isSnapshot);
        action.setText(getText());
        action.setPreviousLink(getPreviousLink());
        action.setNextLink(getNextLink());
        return action;
    }

    @Override
    public boolean apply() {
        // State -1 sets property 4197 straight on the engine effect. Every other state goes
        // through EffectEditor with the current canvas and stream sizes.
        if (state == -1) {
            QEffect qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(),
                    cacheItem.groupId, index);
            if (qEffect != null) {
                int ret = qEffect.setProperty(4197, true);
                return ret == 0;
            } else {
                return false;
            }
        } else {
            int ret = EffectEditor.applyState(getEditContext().getStoryboard(),
                    cacheItem, index,
                    getEditContext().getCanvasSize(),
                    getEditContext().getStreamSize(),
                    state);
            // A state applied as a key frame change (the item has key frames, or the key frame stage
            // is on top) takes its item's key frames with it on undo and redo: a gesture at a key
            // frame saves the key frame on the way, as part of this one step.
            if (ret == 0 && isSnapshot && undoType != CommandEvent.UndoType.normal && cacheItem.keyFrameCollection != null) {
                KeyFrameHelper.saveKeyFrameCollection(getEditContext().getStoryboard(), cacheItem.groupId, index, cacheItem.keyFrameCollection, false);
            }
            return (ret == 0);
        }
    }

    public int getState() {
        return state;
    }

    public int getPriority() {
        return priority;
    }

    private String text;

    public String getText() {
        // Never returns null, so callers can compare or concatenate without a check.
        return text == null ? "" : text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public int getActionType() {
        return 2;
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    /**
     * The offsets of the fake view before the operation.
     */
    public BaseFakeViewModel getOldOffsetModel() {
        return previousLink;
    }

    public boolean isReverseOperate() {
        return isUndoRedo();
    }

    /**
     * The property that the operation changed (5 font, 6 text colour, 7 stroke colour, 8 stroke
     * width, 9 shadow, 10 text): the code the stage passes after the state.
     */
    public int getPropertyId() {
        return priority;
    }

    /**
     * The attribute changed, as its undo and redo tip names it (its type is getActionType's 2).
     */
    @Override
    public int getOperateType() {
        return priority;
    }

    /**
     * The text the stage gave for its tip (a transform's own name), or "".
     */
    @Override
    public String getUndoRedoTip() {
        return getText();
    }
}
