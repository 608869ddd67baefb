/*
 * Replaces the beat point timestamps of a group 1 effect as an undoable step. apply stores
 * newTimestamps in the cached item and writes a copy of the list to the engine effect under
 * EffectEditor.PROP_BEAT_POINTS. createCopy swaps the new and old lists to form the reverse step.
 * The index is not stored but found by the item's unique id on each call.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.core.CommandEvent.UndoType;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import java.util.ArrayList;

import xiaoying.engine.clip.QEffect;

/**
 * update timestamps
 */

public class TimestampAction extends EditorEventData implements BeatPointAction {

    private EffectDataModel cacheItem;

    private ArrayList<Long> newTimestamps;

    private ArrayList<Long> oldTimestamps;

    public TimestampAction(EditContext ctx,
                           EffectDataModel item,
                           ArrayList<Long> newData,
                           ArrayList<Long> oldData) {
        super(ctx);
        this.cacheItem = item;
        this.newTimestamps = newData;
        this.oldTimestamps = oldData;
    }

    @Override
    public int getIndex() {
        // The lookup runs on each call, so the index follows the item if its position in the group
        // changes.
        return getEditContext().getEditorData().indexOfClip(cacheItem.getUniqueId(), getGroupId());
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

    @Override
    public int getGroupId() {
        return 1;
    }

    @Override
    public boolean apply() {
        //restore or define timestamps
        cacheItem.groupId = 1;
        // The cache keeps this list itself, while the engine is given its own ArrayList copy.
        cacheItem.beatPoints = this.newTimestamps;
        QEffect effect = getEffect();
        // A missing effect, or a non-zero result from the write, makes apply return false.
        return effect != null && effect.setProperty(EffectEditor.PROP_BEAT_POINTS, new ArrayList<>(newTimestamps)) == 0;
    }

    @Override
    public boolean hasAlternate() {
        return oldTimestamps != null;
    }

    @Override
    protected CommandEvent createCopy() {
        return new TimestampAction(getEditContext(), cacheItem, oldTimestamps, newTimestamps);
    }

    public ArrayList<Long> getNewTimestamps() {
        return newTimestamps;
    }

    public boolean isGrowing() {
        boolean undo = (undoType == UndoType.undo);
        // Example: 3 old points and 4 new ones give newGrow true, and when replayed as an undo
        // isGrowing returns false. A missing old list counts as growing; a missing new list with
        // an old one does not.
        boolean newGrow = newTimestamps != null && oldTimestamps != null
                ? newTimestamps.size() > oldTimestamps.size()
                : oldTimestamps == null;
        //noinspection SimplifiableIfStatement
        if (undo) {
            return !newGrow;
        }
        return newGrow;
    }

    @Override
    public int getActionType() {
        return 23;
    }

    @Override
    public int getEffectIndex() {
        return getIndex();
    }
}
