/*
 * Changes the time range of one animated sub item of an effect and rebuilds the other sub items
 * around it. apply sets the sub item of subType to start and length. It then walks the cached
 * item's segments and re-adds each other segment through addSubItem, cut so it stays out of the
 * new range. createCopy returns a step that puts previousRange back on the same sub item. Merging
 * and alternates are both off.
 */
package com.dordeno.xiaoying.sdk.editor.action2;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.sdk.editor.EffectSegment;
import com.dordeno.xiaoying.sdk.editor.action.EditContext;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;
import com.dordeno.xiaoying.sdk.utils.engine.ClipUtils;
import com.dordeno.xiaoying.sdk.utils.engine.EffectPropertyUtils;

import java.util.List;

import xiaoying.engine.base.QRange;
import xiaoying.engine.clip.QEffect;
import xiaoying.engine.clip.QMediaSource;

/**
 * 动画贴纸编辑action
 */

public class SubItemAction extends EditorEventData {
    private int index;
    private EffectDataModel cacheItem;
    private int subType;
    private int start;
    private int length;
    private VeRange previousRange;

    public SubItemAction(EditContext ctx,
                         int index,
                         EffectDataModel item,
                         int subType,
                         VeRange range,
                         VeRange oldRange) {
        super(ctx);
        this.index = index;
        this.cacheItem = item;
        this.subType = subType;
        // The range must not be null; its start and length are stored as ints.
        this.start = range.getmPosition();
        this.length = range.getmTimeLength();
        this.previousRange = oldRange;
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

    @Override
    public int getGroupId() {
        return cacheItem.groupId;
    }

    @Override
    public boolean isMergeable() {
        return false;
    }

    @Override
    protected CommandEvent createCopy() {
        // The copy applies previousRange to the same sub type and has no previous range of its
        // own.
        return new SubItemAction(getEditContext(), index, cacheItem, subType, previousRange, null);
    }

    @Override
    public boolean hasAlternate() {
        return false;
    }

    @Override
    public boolean apply() {
        QEffect qEffect = ClipUtils.getEffect(getEditContext().getStoryboard(), getGroupId(),
                index);

        if (qEffect == null) {
            return false;
        }

        QEffect subItemEffect =
                qEffect.getSubItemEffect(subType, 0);
        if (subItemEffect == null) {
            return false;
        }

        if (subItemEffect.setProperty(4307,
                new QRange(start, length)) != 0) {
            return false;
        }

        //更新其他子事件
        List<EffectSegment> segments = cacheItem.segments;

        // Example with start 1000 and length 500, so the new range ends at 1500. A segment 0–800
        // is kept whole, and 800–1200 is cut to 800–1000. A segment 800–2000 splits into 800–1000
        // and 1500–2000, the second under a new sub type. A segment 1200–1800 becomes 1500–1800,
        // and 1600–2000 is kept. A segment lying wholly inside, such as 1100–1400, matches no
        // branch and is not re-added.
        for (EffectSegment segment : segments) {
            if (segment.getSubType() == subType) {
                continue;
            }
            long segmentStart = segment.getStart();
            long segmentLength = segment.getLength();
            long segmentEnd = segmentStart + segmentLength;
            // This local hides the field, so from here on subType means the segment's own sub
            // type, while start and length still mean the new range.
            int subType = segment.getSubType();
            String filePath = segment.getFilePath();
            if (segmentEnd <= start) {
                addSubItem(qEffect, subType, filePath, segmentStart, segmentLength);
            } else if (segmentStart < start) {
                if (segmentEnd > start && segmentEnd <= start + length) {
                    addSubItem(qEffect, subType, filePath, segmentStart, start - segmentStart);
                    continue;
                }

                if (segmentEnd > start + length) {
                    addSubItem(qEffect, subType, filePath, segmentStart, start - segmentStart);
                    // The right-hand piece gets one above the last sub type in use, so the two
                    // pieces of a split segment never share a sub type.
                    int nFollowSubType = EffectPropertyUtils.getLastSubType(cacheItem) + 1;
                    addSubItem(qEffect, nFollowSubType, filePath, start + length,
                            segmentEnd - (start + length));
                    continue;
                }

            } else if (segmentStart < start + length &&
                    segmentEnd > start + length) {
                addSubItem(qEffect, subType, filePath, start + length,
                        segmentEnd - (start + length));
            } else if (segmentStart >= start + length) {
                addSubItem(qEffect, subType, filePath, segmentStart, segmentLength);
            }
        }
        // Returns true once the edited sub item's range is set, since addSubItem reports nothing
        // back.
        return true;
    }

    /**
     * Sets a sub item source on layer 0 with frame type 1, effect mode 0 and the given file. It
     * then looks up that sub type in slot 0 and sets its range, narrowing start and duration to
     * int. The result of setSubItemSource is not checked; only a missing sub effect stops the
     * range write.
     */
    public static void addSubItem(QEffect qEffect, int subType,
                                  String filePath, long start, long duration) {
        QEffect.QEffectSubItemSource pSource = new QEffect.QEffectSubItemSource();
        pSource.m_fLayerID = 0;
        pSource.m_nEffctSubType = subType;
        pSource.m_nFrameType = 1;
        pSource.m_mediaSource = new QMediaSource(0, false, filePath);
        pSource.m_nEffectMode = 0;
        qEffect.setSubItemSource(pSource);
        QEffect subItemEffect = qEffect.getSubItemEffect(subType, 0);
        if (subItemEffect == null) {
            return;
        }
        subItemEffect.setProperty(4307,
                new QRange((int) start, (int) duration));
    }

    @Override
    public int getActionType() {
        return 21;
    }
}
