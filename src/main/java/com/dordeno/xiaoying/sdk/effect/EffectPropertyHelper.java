package com.dordeno.xiaoying.sdk.effect;

import com.dordeno.xiaoying.sdk.constant.EffectIds;

import xiaoying.engine.QEngine;
import xiaoying.engine.base.QStyle;

/** The adjustable properties a template declares, as the engine reads them from its file. */
public class EffectPropertyHelper {
    /**
     * The clip background's properties at rest (colour and blur templates alike), ids 0 to 12: its
     * transform, as (value + 10) * 5000 for scale and shift and hundredths of a degree for rotation
     * (scale 1 on both axes, no rotation, no shift), then blur (5) and colour (8 to 10) at 0.
     */
    private static final int[] CLIP_BACKGROUND = {55000, 55000, 0, 50000, 50000, 0, 0, 0, 0, 0, 0, 0, 0};

    /**
     * The stand-in engine reads no template files: only the bundled adjust template declares its
     * properties here, ids 1 to 11 at 50, fade (8) and noise (11) at 0, and the clip background's
     * colour and blur templates theirs, ids 0 to 12 (see CLIP_BACKGROUND).
     */
    public static QStyle.QEffectPropertyInfo[] getPropertyInfos(QEngine engine, long templateId) {
        if (templateId == EffectIds.CLIP_BACKGROUND_ID || templateId == EffectIds.CLIP_BACKGROUND_BLUR_ID) {
            QStyle.QEffectPropertyInfo[] infos = new QStyle.QEffectPropertyInfo[CLIP_BACKGROUND.length];
            for (int i = 0; i < infos.length; i++) {
                infos[i] = new QStyle.QEffectPropertyInfo();
                infos[i].id = i;
                infos[i].cur_value = CLIP_BACKGROUND[i];
            }
            return infos;
        }
        QStyle.QEffectPropertyInfo[] infos = new QStyle.QEffectPropertyInfo[templateId == EffectIds.ADJUST_PARAM_ID ? 11 : 0];
        for (int i = 0; i < infos.length; i++) {
            infos[i] = new QStyle.QEffectPropertyInfo();
            infos[i].id = i + 1;
            infos[i].cur_value = infos[i].id == 8 || infos[i].id == 11 ? 0 : 50;
        }
        return infos;
    }
}
