package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

/**
 * Applies value's key and name to the attribute of the effect at index.
 */
public class AttributeEditAction extends EditorEventData implements EffectNameChangedEvent {

    int index;
    EffectDataModel clip;
    private AttributeValue value;
    private AttributeValue oldValue;

    public static class AttributeValue {
        private long key;
        private String name;
        /**
         * key and name are read only by the enclosing action.
         */
        public AttributeValue(long key, String name) {
            this.key = key;
            this.name = name;
        }
    }

    public AttributeEditAction(EditorContext context, int index, EffectDataModel cache,
                               AttributeValue value, AttributeValue oldValue) {
        super(context);
        this.index = index;
        this.clip = cache;
        this.value = value;
        this.oldValue = oldValue;
    }

    @Override
    public int getIndex() {
        return index;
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
    public int getGroupId() {
        return clip.groupId;
    }

    @Override
    public int getActionType() {
        return 9;
    }

    @Override
    public boolean hasReverse() {
        // A reverse exists only when oldValue is set.
        return oldValue != null;
    }

    @Override
    protected CommandEvent copyAction() {
        // The reverse applies oldValue and has a null oldValue, so it has no reverse of its own.
        return new AttributeEditAction(getEditorContext(), index, clip, oldValue, null);
    }

    @Override
    public boolean execute() {
        return applyAttr(index);
    }

    private boolean applyAttr(int index) {
        // value must not be null; it is dereferenced here.
        return ClipUtils.setAttribute(getEditorContext().getStoryboard(), getGroupId(), index, value.key, value.name);
    }

    public String getAttrName() {
        return value.name;
    }

    @Override
    public String getNewName() {
        return getAttrName();
    }
}
