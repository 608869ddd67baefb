/*
 * Writes a four-entry colour array onto an effect that is found on the storyboard by group id and
 * index, adding the sub items the colour needs first. apply makes sure a type 15 sub item exists
 * (through applyPosition) and then a type 1 sub item. It records in subItemAdded whether it
 * created either one, so isRefreshNeeded can ask for the effect to be applied again. The first
 * colour is then written to sub item 1, both as a whole value and as its red, green and blue
 * bytes, followed by a flag taken from hasOffset. The operation only counts as ready once
 * moveState is moveStop.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;

import xiaoying.engine.base.QStyle;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

public class ColorOperation extends EditorEventData implements EffectOperation {
    private EffectDataModel cache;
    /**
     * Only colors[0] is read, but apply refuses any array whose length is not exactly 4.
     */
    private int[] colors;
    private int index;
    /**
     * move while the change is still in progress; isReady is true only for moveStop.
     */
    private MoveState moveState;
    private boolean hasOffset;
    private int[] offsets;
    private boolean looped;

    /**
     * Set by apply when it creates either sub item and never set back to false in this class, so
     * it stays true on later applies.
     */
    private boolean subItemAdded;

    /**
     * Created lazily by apply and reused for every channel write, with mID and mValue overwritten
     * each time.
     */
    private QStyle.QEffectPropertyData propertyData;

    public ColorOperation(EditContext editContext, int index, EffectDataModel cache, int[] offsets, int[] colors, MoveState moveState, boolean hasOffset, boolean looped) {
        super(editContext);
        this.colors = colors;
        this.offsets = offsets;
        this.cache = cache;
        this.index = index;
        this.moveState = moveState;
        this.hasOffset = hasOffset;
        this.looped = looped;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public EffectDataModel copyCache() {
        // Returns null when the cache cannot be copied.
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
    public boolean isReady() {
        return moveState == MoveState.moveStop;
    }

    @Override
    protected CommandEvent createCopy() {
        boolean hasOffset = !(offsets[0] == 0 && offsets[1] == 0 && offsets[2] == 0 && offsets[3] == 0);
        return new ColorOperation(getEditContext(), index, cache, null, offsets, moveState, hasOffset, looped);
    }

    @Override
    public boolean apply() {
        // A null array, or one of any length other than 4, fails before the storyboard is touched.
        if (colors == null || colors.length != 4) {
            return false;
        }
        QEffect effect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(), index);
        if (effect == null) {
            return false;
        }
        // A missing type 15 sub item is added first; if that fails, apply returns false before the
        // colour sub item is tried.
        QEffect subItemEffect = effect.getSubItemEffect(15, 0);
        if(subItemEffect == null ) {
            if(!applyPosition(effect)) {
                return false;
            }
            subItemAdded = true;
        }
        subItemEffect = effect.getSubItemEffect(1, 0);
        // When the type 1 sub item is absent, it is added from a bundled template;
        // setSubItemSource returns 0 on success.
        if(subItemEffect == null) {
            QEffect.QEffectSubItemSource subItemSource = new QEffect.QEffectSubItemSource();
            subItemSource.m_fLayerID = 0;
            subItemSource.m_nEffctSubType = QEffect.getSubItemType(5404319552844660737L);
            subItemSource.m_nFrameType = 1;
            subItemSource.m_mediaSource = new QMediaSource(0, false, "assets_android://xiaoying/imageeffect/0x4B00000000010001.xyt");
            subItemSource.m_nEffectMode = 1;
            if(effect.setSubItemSource(subItemSource) != 0) {
                return false;
            }
            subItemAdded = true;
        }
        // Looked up again because a successful add does not by itself hand back the sub item;
        // still null means failure.
        subItemEffect = effect.getSubItemEffect(1, 0);
        if(subItemEffect == null) {
            return false;
        }
        // The whole colour goes into one property first. Each later write stops apply on a
        // non-zero code, leaving the writes already made in place.
        if(subItemEffect.setProperty(4303, colors[0]) != 0) {
            return false;
        }
        int color = colors[0];
        if(propertyData == null) {
            propertyData = new QStyle.QEffectPropertyData();
        }

        propertyData.mID = 1;
        // Example: colour 0xFF336699 gives channel 1 = 0x33 (51), channel 2 = 0x66 (102) and
        // channel 3 = 0x99 (153). The mask also strips the sign bits that the shift copies in, and
        // the top byte is never written as a channel.
        propertyData.mValue = (color >> 16) & 0XFF;
        if(subItemEffect.setProperty(4129, propertyData) != 0) {
            return false;
        }

        propertyData.mID = 2;
        propertyData.mValue = (color >> 8) & 0XFF;
        if(subItemEffect.setProperty(4129, propertyData) != 0) {
            return false;
        }

        propertyData.mID = 3;
        propertyData.mValue = color & 0XFF;
        if(subItemEffect.setProperty(4129, propertyData) != 0) {
            return false;
        }

        propertyData.mID = 6;
        // Channel 6 is 100 when hasOffset is set and 0 otherwise; the result of this last write is
        // the result of apply.
        propertyData.mValue = hasOffset ? 100 : 0;

        return subItemEffect.setProperty(4129, propertyData) == 0;
    }

    public int getColor() {
        return colors[0];
    }

    public boolean getHasOffset() {
        return hasOffset;
    }

    public boolean isLooped() {
        return looped;
    }

    public boolean isSubItemAdded() {
        return subItemAdded;
    }

    @Override
    public int getType() {
        return 13;
    }

    @Override
    protected boolean supportsUndo() {
        return true;
    }

    /**
     * Adds the sub item of type 15 that the colour sits on, as SubItemProgressOperation creates it.
     */
    private boolean applyPosition(QEffect effect) {
        // Returns true only when the engine reports 0 for the add.
        QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
        source.m_fLayerID = 0;
        source.m_nEffctSubType = QEffect.getSubItemType(5404319552845578251L);
        source.m_nFrameType = 1;
        source.m_mediaSource = new QMediaSource(0, false, "assets_android://xiaoying/imageeffect/0x4B000000000F000B.xyt");
        return effect.setSubItemSource(source) == 0;
    }

    public enum MoveState {
        move,
        moveStop
    }

    /**
     * The effect is applied again when the colour's sub items were added to it.
     */
    @Override
    public boolean isRefreshNeeded() {
        return subItemAdded;
    }
}
