/*
 * Operations a key frame editor needs from the effect stage it works on: resetting it, checking
 * key frame selection, reading the scale-rotate state, the player overlay view, the current effect
 * and time, reporting key frame events and producing mask key frame values.
 */
package com.dordeno.vivacut.editor.stage.effect.keyframe;

import com.dordeno.vivacut.editor.widget.PlayerFakeView;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

import xiaoying.engine.clip.QKeyFrameMaskData;

public interface EffectStageController {
    //重置
    void resetStage();

    //当前选中kf
    boolean isKeyFrameSelected();

    ScaleRotateViewState getScaleRotateState();

    PlayerFakeView getPlayerFakeView();

    void reportKeyFrameEvent(String type, String from);

    EffectDataModel getCurEffectDataModel();//当前操作的特效model

    int getCurTime();

    //kf获取
    QKeyFrameMaskData.Value getMaskKeyFrameValue(boolean useDefault, boolean keepRotation);

}
