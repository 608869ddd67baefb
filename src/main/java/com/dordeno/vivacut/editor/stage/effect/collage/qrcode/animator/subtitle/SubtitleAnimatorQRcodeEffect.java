package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.subtitle;

import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorQRcodeStage;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.SubtitleEffectHolder;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;

/**
 * Stage model behind the animator QR code of a text effect, as CollageAnimatorQRcodeEffect is
 * for an overlay: it builds the shareable model from the text's current data.
 */
public final class SubtitleAnimatorQRcodeEffect extends SubtitleEffectHolder<AnimatorQRcodeStage> {

    public SubtitleAnimatorQRcodeEffect(int effectIndex, EditorOperateManager operateManager, AnimatorQRcodeStage stage) {
        super(effectIndex, operateManager, stage);
    }

    public AnimatorQRcodeModel createAnimatorModel() {
        AnimatorQRcodeModel qrCodeModel = new AnimatorQRcodeModel();
        EffectDataModel dataModel = getCurEffectDataModel();
        if (dataModel != null) {
            qrCodeModel.setKeyframecollection(EffectDataModel.cloneKeyFrameCollection(dataModel.keyFrameCollection));
            qrCodeModel.setEngineVersion(327690);
            qrCodeModel.setTimeLength(dataModel.getRange().getmTimeLength());
            CollageUtils.fillCommonInfo(qrCodeModel);
        }
        return qrCodeModel;
    }

    /** True when position, opacity, rotation or scale has two or more key frames. */
    public boolean hasAnimatedKeyframes() {
        EffectKeyFrameCollection frames = createAnimatorModel().getKeyframecollection();
        return frames != null && (size(frames.getPositionList()) >= 2 || size(frames.getOpacityList()) >= 2
                || size(frames.getRotationList()) >= 2 || size(frames.getScaleList()) >= 2);
    }

    private static int size(java.util.List<?> list) {
        return list == null ? 0 : list.size();
    }
}
