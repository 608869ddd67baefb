/*
 * Adds a sub item, built from a sub type and a template path, to an effect found on the storyboard
 * by group id and index. apply fills a sub item source on layer 0 with frame type 1 and effect
 * mode 1, and returns whether the engine accepted it with code 0. isReady always returns false.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

public class SubItemAddOperation extends EditorEventData {

    private EffectDataModel cache;
    private int index;
    private SubItemSource source;
    /**
     * What the copy made by createCopy adds in place of source; the copy's own undo source is
     * null.
     */
    private SubItemSource undoSource;

    public SubItemAddOperation(EditContext editContext, int index, EffectDataModel cache, SubItemSource source, SubItemSource undoSource) {
        super(editContext);
        this.index = index;
        this.cache = cache;
        this.source = source;
        this.undoSource = undoSource;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel copyCache() {
        try {
            return cache.copy();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public int getGroupId() {
        return cache.groupId;
    }

    @Override
    protected CommandEvent createCopy() {
        // Source and undo source swap places, so the copy adds the undo source.
        return new SubItemAddOperation(getEditContext(), index, cache, undoSource, null);
    }

    @Override
    public boolean apply() {
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        QEffect.QEffectSubItemSource sub = new QEffect.QEffectSubItemSource();
        sub.m_fLayerID = 0;
        // source must be non-null when apply runs; its 64-bit sub type is turned into the engine's
        // sub item type here.
        sub.m_nEffctSubType = QEffect.getSubItemType(source.subType);
        sub.m_nFrameType = 1;
        sub.m_mediaSource = new QMediaSource(0, false, source.path);
        sub.m_nEffectMode = 1;
        return effect.setSubItemSource(sub) == 0;
    }

    @Override
    public boolean isReady() {
        return false;
    }

    @Override
    public int getType() {
        return 10;
    }

    /**
     * Holds a 64-bit sub type and a template path; both are read only by apply.
     */
    public static class SubItemSource {
        //子输出类型
        private long subType;
        private String path;

        public SubItemSource(long subType, String path) {
            this.subType = subType;
            this.path = path;
        }
    }
}
