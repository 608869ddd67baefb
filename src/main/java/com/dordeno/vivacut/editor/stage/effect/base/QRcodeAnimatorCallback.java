/*
 * Bridges the animation-way dialog back to the presenter. All seven fields are final, so every
 * selection, even a repeated one, replays the same captured model, effect, key frame collection,
 * clip id, index and track index; only the chosen way varies.
 */
package com.dordeno.vivacut.editor.stage.effect.base;

import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorSetWay;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.ChooseAnimatorSetWayDialog;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;

/**
 * Keeps the values captured when the animation-way dialog opens. When the user picks a way, it
 * passes them on to BaseEffectPresenter.applyAnimatorPosition together with that way.
 */
class QRcodeAnimatorCallback  implements ChooseAnimatorSetWayDialog.WaySelectListener {
    /**
     * Presenter that receives the selection; this callback holds a reference to it for as long as
     * the callback itself lives.
     */
    private final BaseEffectPresenter owner;
    private final AnimatorQRcodeModel qrcodeModel;
    private final EffectDataModel effectDataModel;
    private final EffectKeyFrameCollection keyFrameCollection;
    /**
     * Boxed, so it is passed on exactly as given, null included.
     */
    private final Long clipId;
    private final int index;
    private final int trackIndex;

    public QRcodeAnimatorCallback(BaseEffectPresenter owner, AnimatorQRcodeModel qrcodeModel,
                                  EffectDataModel effectDataModel, EffectKeyFrameCollection keyFrameCollection,
                                  Long clipId, int index, int trackIndex) {
        this.owner = owner;
        this.qrcodeModel = qrcodeModel;
        this.effectDataModel = effectDataModel;
        this.keyFrameCollection = keyFrameCollection;
        this.clipId = clipId;
        this.index = index;
        this.trackIndex = trackIndex;
    }

    @Override
    public void onWaySelected(AnimatorSetWay way) {
        owner.applyAnimatorPosition(qrcodeModel, effectDataModel, keyFrameCollection, clipId, index, trackIndex, way);
    }
}
