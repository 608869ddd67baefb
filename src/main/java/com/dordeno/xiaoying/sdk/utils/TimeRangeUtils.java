package com.dordeno.xiaoying.sdk.utils;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.List;

/** The range an effect of a track may take (see EffectRangeUtils). */
public class TimeRangeUtils {
    public static VeRange getRange(List<EffectDataModel> effects, int index, int time) {
        return EffectRangeUtils.getIdleRange(effects, index, time);
    }
}
