/*
 * Callbacks the subtitle presenter uses to push state changes, style values, progress, timeline
 * changes and added effects into the subtitle editing UI.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

public interface SubtitleView extends EffectStageHost {

    void refreshState();

    void onProgressChanged(boolean isStart, int progress, boolean isUndoRedo);

    void setSubtitleFontFocus(String fontPath);

    void setSubtitleShadowSwitchState(boolean isOpen);

    void onStyleChanged();

    void setStrokeWidth(int width);

    void setSubtitleColor(int color);

    void setStrokeColor(int color);

    void refreshSubtitle(EffectDataModel effectDataModel);

    /**
     * isDuplicate is true when the presenter reports a duplicated effect and false for a plain
     * add.
     */
    void onSubtitleAdded(EffectDataModel effectDataModel, boolean isDuplicate);

    void onTimelineChanged();

    void onUndoFont(String targetName);
}
