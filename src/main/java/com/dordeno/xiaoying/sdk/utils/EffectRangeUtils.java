package com.dordeno.xiaoying.sdk.utils;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.List;

/** Time gaps between the effects of a track. */
public class EffectRangeUtils {
    /**
     * The gap around time that no effect but the one at skipIndex covers: from the end of the
     * effect before it to the start of the one after (Integer.MAX_VALUE without one); null when an
     * effect covers time.
     */
    public static VeRange getIdleRange(List<EffectDataModel> effects, int skipIndex, int time) {
        int start = 0;
        int end = Integer.MAX_VALUE;
        if (effects != null) {
            for (int i = 0; i < effects.size(); i++) {
                VeRange range = i == skipIndex || effects.get(i) == null ? null : effects.get(i).getDestRange();
                if (range == null) {
                    continue;
                }
                if (range.contains2(time)) {
                    return null;
                }
                if (range.getLimitValue() <= time) {
                    start = Math.max(start, range.getLimitValue());
                } else {
                    end = Math.min(end, range.getmPosition());
                }
            }
        }
        return new VeRange(start, end == Integer.MAX_VALUE ? Integer.MAX_VALUE - start : end - start);
    }
}
