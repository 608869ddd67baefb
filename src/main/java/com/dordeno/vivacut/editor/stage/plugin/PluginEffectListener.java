/*
 * Callback contract for plugin effect events: stage start, stop and refresh, plus notifications
 * carrying key frame, effect change and effect update data.
 */
package com.dordeno.vivacut.editor.stage.plugin;

import com.dordeno.xiaoying.sdk.editor.action2.EffectChangedData;
import com.dordeno.xiaoying.sdk.editor.action2.EffectUpdatedData;
import com.dordeno.xiaoying.sdk.editor.action2.KeyFrameEventData;

public interface PluginEffectListener {
    void onStageStart();

    void onStageStop();

    void onStageRefresh();

    void onKeyFrameChanged(KeyFrameEventData keyFrameEventData);

    void onEffectChanged(EffectChangedData effectChangedData);

    void onEffectUpdated(EffectUpdatedData effectUpdatedData);
}
