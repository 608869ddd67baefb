/*
 * Services an effect stage gets from its host: the engine and storyboard, the canvas and source
 * video sizes, the host activity, the player and stage services, and a way to pause playback.
 * AbsEffectStageView implements it by forwarding to its own services.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import android.app.Activity;

import com.dordeno.mobile.component.utils.host.BaseHost;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.StageHost;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

import xiaoying.engine.QEngine;
import xiaoying.engine.storyboard.QStoryboard;

public interface EffectStageHost extends BaseHost {
    /**
     * 获取画布尺寸
     */
    public VeMSize getSurfaceSize();

    /**
     * 获取原视频尺寸
     */
    public VeMSize getStreamSize();

    public QEngine getEngine();

    public Activity getHostActivity();

    public QStoryboard getStoryBoard();

    PlayerView getPlayerService();

    public void pause();

    public StageHost getStageService();
}
