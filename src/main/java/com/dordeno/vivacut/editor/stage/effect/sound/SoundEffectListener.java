/*
 * Callbacks through which a sound effect controller updates its stage view: clearing the hover
 * view, volume and mute display, exiting, and selecting an applied effect.
 */
package com.dordeno.vivacut.editor.stage.effect.sound;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

public interface SoundEffectListener extends EffectStageHost {
    void clearHover();

    void setVolumeProgress(int volume, boolean updateUI);

    void exitStage();

    void setMuteState(boolean isMute);

    void applyEffectCache(EffectDataModel effect, boolean updateTimeLine);
}
