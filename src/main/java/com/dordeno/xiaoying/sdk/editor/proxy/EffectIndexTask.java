/*
 * Removes items from the edit context's storyboard in two passes: sub-item effects first, then
 * whole effects. The sub-item map is read as kind, then group id, then effect index, then the sub
 * types to destroy; its kind key is not used. Whole effects are found by kind, mapped to a group
 * through getGroupId, and kinds mapping to -1 or lacking an index list are skipped. Sub items go
 * first because removing whole effects shifts the effect indices the sub-item map refers to. run
 * returns false only when there is no storyboard.
 */
package com.dordeno.xiaoying.sdk.editor.proxy;

import android.util.SparseArray;

import com.dordeno.xiaoying.sdk.editor.EffectKind;
import com.dordeno.xiaoying.sdk.editor.action.EditorContext;
import com.dordeno.xiaoying.sdk.editor.effect.EffectEditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import xiaoying.engine.clip.QEffect;
import xiaoying.engine.storyboard.QStoryboard;

/**
 * Takes out of the storyboard the effects listed by kind (for example the pro materials before an
 * export), and the sub items listed by kind, group and effect index.
 */
public class EffectIndexTask extends ProxyBase {

    /**
     * Effect indices to remove per kind; run sorts a copy, so the caller's lists keep their order.
     */
    private final HashMap<EffectKind, ArrayList<Integer>> effectIndices;
    /**
     * Per kind: group id, then effect index, then the sub types to destroy on that effect.
     */
    private final HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> subItemIndices;

    public EffectIndexTask(HashMap<EffectKind, ArrayList<Integer>> effectIndices,
                           HashMap<EffectKind, SparseArray<SparseArray<ArrayList<Integer>>>> subItemIndices,
                           EditorContext context) {
        super(context);
        this.effectIndices = effectIndices;
        this.subItemIndices = subItemIndices;
    }

    /**
     * The storyboard group of the effects of a kind, or -1 for kinds that are not effects.
     */
    static int getGroupId(EffectKind kind) {
        // Several kinds share a group, e.g. Sticker and Sticker_Filter both give 8, so their index
        // lists address the same group.
        switch (kind) {
            case Collage_Overlay:
            case Collage_Filter:
            case CollageColorCurve:
            case CollagePlugin:
                return 20;
            case Sticker:
            case Sticker_Overlay:
            case Sticker_Filter:
            case StickerColorCurve:
                return 8;
            case Glitch:
            case SubGlitch:
                return 6;
            case Music:
                return 1;
            case Sound:
                return 4;
            default:
                return -1;
        }
    }

    @Override
    public boolean run() {
        QStoryboard storyboard = getEditContext().getStoryboard();
        if (storyboard == null) {
            return false;
        }
        if (subItemIndices != null) {
            for (SparseArray<SparseArray<ArrayList<Integer>>> groups : subItemIndices.values()) {
                for (int g = 0; g < groups.size(); g++) {
                    SparseArray<ArrayList<Integer>> effects = groups.valueAt(g);
                    for (int e = 0; e < effects.size(); e++) {
                        // A null effect, such as an index past the group's end, is skipped.
                        QEffect effect = EffectEditor.getEffect(storyboard, groups.keyAt(g), effects.keyAt(e));
                        if (effect != null) {
                            for (int subType : effects.valueAt(e)) {
                                // Every listed sub type is destroyed with 0 as the second
                                // argument.
                                effect.destorySubItemEffect(subType, 0);
                            }
                        }
                    }
                }
            }
        }
        if (effectIndices != null) {
            for (Map.Entry<EffectKind, ArrayList<Integer>> entry : effectIndices.entrySet()) {
                int groupId = getGroupId(entry.getKey());
                if (groupId < 0 || entry.getValue() == null) {
                    continue;
                }
                // From the last index down, so that the indices still to come keep their effect.
                ArrayList<Integer> indices = new ArrayList<>(entry.getValue());
                // Indices [2, 5, 3] are removed as 5, 3, 2; removing 2 first would move the
                // effects at 3 and 5 down to 2 and 4.
                Collections.sort(indices, Collections.reverseOrder());
                for (int index : indices) {
                    EffectEditor.removeEffect(storyboard, groupId, index);
                }
            }
        }
        // true whatever was found or removed.
        return true;
    }

    @Override
    public int getActionType() {
        return 1;
    }
}
