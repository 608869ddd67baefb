/*
 * Writes a progress value from 0 to 100 to an effect's type 15 sub item, adding that sub item from
 * a bundled template when it is missing. apply records in subItemCreated whether it had to add the
 * sub item, and hasTarget reports that flag. The operation is ready only when trimLength is
 * non-negative and both enabled and active are set.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

public class SubItemProgressOperation extends EditorEventData implements EffectTargetAction {
    private int index;
    private EffectDataModel cache;
    private int progress;
    /**
     * Stored and returned by getLayer; apply does not use it.
     */
    private int layer;
    private int trimLength;
    private boolean enabled;
    private boolean active;
    private boolean subItemCreated;

    /**
     * Created lazily by apply and reused on later applies.
     */
    private QStyle.QEffectPropertyData propertyData;

    public SubItemProgressOperation(EditContext editContext, int index, EffectDataModel cache, int progress, int trimLength, boolean enabled, boolean active, int layer) {
        super(editContext);
        this.index = index;
        this.cache = cache;
        this.progress = progress;
        this.layer = layer;
        this.trimLength = trimLength;
        this.enabled = enabled;
        this.active = active;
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
        // Without a cache, the group id defaults to 20.
        return cache == null ? 20 : cache.groupId;
    }

    @Override
    public boolean isReady() {
        return trimLength >= 0 && enabled && active;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy is built with trimLength -1, so isReady is false for it.
        return new SubItemProgressOperation(getEditContext(), index, cache, trimLength, -1, true, true,layer);
    }

    public int getLayer() {
        return layer;
    }

    @Override
    public boolean apply() {
        QEffect effect= ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null){
            return false;
        }else if(progress > 100 || progress < 0) {
            return false;
        }

        QEffect progressBarEffect = effect.getSubItemEffect(15, 0);
        if (progressBarEffect == null) {
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_fLayerID = 0;
            source.m_nEffctSubType = QEffect.getSubItemType(5404319552845578251L);
            source.m_nFrameType = 1;
            source.m_mediaSource = new QMediaSource(0, false, "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt");
            // The add's return code is not checked; the lookup that follows decides whether the
            // sub item is there.
            effect.setSubItemSource(source);
            subItemCreated = true;
        } else {
            // Reset on every apply, so applying again to an existing sub item reports that nothing
            // was created.
            subItemCreated = false;
        }
        progressBarEffect = effect.getSubItemEffect(15, 0);
        if(progressBarEffect == null) {
            return false;
        }

        if(propertyData == null) {
            propertyData = new QStyle.QEffectPropertyData();
        }
        propertyData.mID = 1;
        // The progress goes into channel 1 unchanged; for example, 40 is written as 40.
        propertyData.mValue = progress;
        boolean isSuccess = progressBarEffect.setProperty(4129, propertyData) == 0;
        return isSuccess;
    }

    public boolean isSubItemCreated() {
        return subItemCreated;
    }

    public int getProgress() {
        return progress;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public int getType() {
        return 8;
    }

    @Override
    protected boolean supportsUndo() {
        return true;
    }

    @Override
    public boolean hasTarget() {
        return isSubItemCreated();
    }
}
