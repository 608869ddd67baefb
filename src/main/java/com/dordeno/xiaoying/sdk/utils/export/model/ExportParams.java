/*
 * Carries export settings: a start time, cached effect data, output and stream resolutions, and an
 * on/off flag that starts false.
 */
package com.dordeno.xiaoying.sdk.utils.export.model;

import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

public class ExportParams {
    public Long startTime = 0L;
    public EffectDataModel cache;
    public VeMSize videoSize; //输出分辨率大小
    public VeMSize mStreamSizeVe; //流媒体分辨率大小
    public boolean enabled = false;

    public ExportParams(Long startTime) {
        // Overwrites the 0L default, and a null passed here leaves startTime null.
        this.startTime = startTime;
    }
}
