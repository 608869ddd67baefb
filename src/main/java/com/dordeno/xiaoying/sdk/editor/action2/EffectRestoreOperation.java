/*
 * Rebuilds an effect's sub items from the segments listed in a data model. For each segment it
 * attaches a sub item source of that sub type and file, then sets the sub item's range from the
 * segment's start and length. With restoreAll false, sub types the effect already has are kept and
 * only missing ones are added. The first engine failure ends apply with false. getClipCopy reports
 * the current model when one was given, else the model the segments came from.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.EffectSegment;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * Gives the effect at an index back the sub items that the model's segments describe.
 */
public class EffectRestoreOperation extends EditorEventData implements EffectRedoEvent {

    private final int index;
    private final EffectDataModel model;
    private final EffectDataModel current;
    private final boolean restoreAll;

    public EffectRestoreOperation(EditContext context, int index, EffectDataModel model, EffectDataModel current,
                                  boolean restoreAll) {
        super(context);
        this.index = index;
        this.model = model;
        this.current = current;
        this.restoreAll = restoreAll;
    }

    @Override
    public boolean apply() {
        QEffect effect = EffectEditor.getEffect(getEditContext().getStoryboard(), model.groupId, index);
        if (effect == null) {
            return false;
        }
        // An empty segment list leaves the effect untouched and returns true.
        for (EffectSegment segment : model.segments) {
            // The check looks only at time 0. A sub type present there is skipped unless every
            // segment is to be rewritten.
            if (!restoreAll && effect.getSubItemEffect(segment.getSubType(), 0) != null) {
                continue;
            }
            QEffect.QEffectSubItemSource source = new QEffect.QEffectSubItemSource();
            source.m_nEffctSubType = segment.getSubType();
            source.m_nFrameType = 1;
            source.m_nEffectMode = 1;
            source.m_mediaSource = new QMediaSource(0, false, segment.getFilePath());
            // 0 means success. The sub item is fetched afterwards because the range is set on the
            // sub effect, not on the parent.
            if (effect.setSubItemSource(source) != 0) {
                return false;
            }
            QEffect sub = effect.getSubItemEffect(segment.getSubType(), 0);
            if (sub == null || sub.setProperty(EffectEditor.PROP_SUB_RANGE,
                    new QRange((int) segment.getStart(), (int) segment.getLength())) != 0) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int getActionType() {
        return 21;
    }

    @Override
    public int getIndex() {
        return index;
    }

    @Override
    public int getGroupId() {
        return model.groupId;
    }

    @Override
    public EffectDataModel getClipCopy() {
        return current != null ? current : model;
    }
}
