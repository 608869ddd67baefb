package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/** The overlay stage as CollagePresenter sees it: what the presenter tells it about its effect. */
public interface CollageStageListener extends EffectStageHost {

    void hideOverlays();

    void onEffectDeleted(String effectId);

    void onEffectSelected(EffectDataModel model, boolean isReplay);

    void onOpacityChanged(boolean visibility, int curProgress, boolean isSuccess);

    void onPauseChanged(boolean isOnPause);

    void onPlayheadMoved();

    void onTimeUpdated();

    void onVolumeChanged(int volume, boolean fromUser);

    void setAudioFocus(boolean isFast);
}
