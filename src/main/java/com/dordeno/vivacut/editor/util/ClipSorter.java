/*
 * Sorts effect models by range position, ascending, with a recursive quicksort whose pivot is the
 * first element.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import kotlin.Pair;
import kotlin.collections.CollectionsKt;

/**
 * 工具方法
 */
public final class ClipSorter {

    /**
     * 以首个元素为基准，按位置分成前后两组后递归排序并拼接
     */
    public static final List<EffectDataModel> sortByPosition(List<? extends EffectDataModel> $this$sortByPosition) {
        // A list of zero or one element is returned as given; a longer one yields a new list.
        if ($this$sortByPosition.size() > 1) {
            Iterable rest = (Iterable) CollectionsKt.takeLast($this$sortByPosition,
                    CollectionsKt.getLastIndex($this$sortByPosition));
            ArrayList before = new ArrayList<>();
            ArrayList after = new ArrayList<>();

            // Every element after the first goes before the pivot if its position is smaller and
            // after it otherwise, so models with equal positions keep their input order. Example:
            // positions 5, 2, 8, 5 give before [2] and after [8, 5]; after sorts to [5, 8], for a
            // result of 2, 5, 5, 8.
            for (Object element : rest) {
                if (((EffectDataModel) element).getRange().getmPosition()
                        < $this$sortByPosition.get(0).getRange().getmPosition()) {
                    before.add(element);
                } else {
                    after.add(element);
                }
            }

            Pair partition = new Pair<>(before, after);
            return (List<EffectDataModel>) CollectionsKt.plus(
                    (Collection) CollectionsKt.plus((Collection) sortByPosition((List) partition.getFirst()),
                            $this$sortByPosition.get(0)),
                    (Iterable) sortByPosition((List) partition.getSecond()));
        } else {
            return (List<EffectDataModel>) $this$sortByPosition;
        }
    }
}
