/*
 * Builds the shareable animation QR-code model for a collage effect and tells whether that effect
 * really animates. createAnimatorModel copies the current effect's keyframes, motion-tile
 * settings, a fixed engine version and the effect's time length into a new AnimatorQRcodeModel.
 * hasAnimatedKeyframes builds such a model and checks its keyframe lists. Both read the current
 * effect through getCurEffectDataModel from CollageStageModel, so results follow whichever effect
 * the index points at.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.collage;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.vivacut.editor.stage.effect.collage.CollageUtils;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator.AnimatorQRcodeStage;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.EffectKeyFrameCollection;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.OpacityModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.PositionModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.RotationModel;
import com.dordeno.xiaoying.sdk.editor.cache.keyframe.ScaleModel;
import com.dordeno.xiaoying.sdk.editor.qrcode.AnimatorQRcodeModel;

import java.util.ArrayList;

/**
 * Effect holder for the collage animation QR-code stage; construction only hands its arguments to
 * CollageStageModel.
 */
public final class CollageAnimatorQRcodeEffect extends CollageStageModel<AnimatorQRcodeStage> {

    /**
     * Returns a fresh model on every call. When there is no current effect data, it comes back
     * empty with none of the fields below set and without the common info from CollageUtils.
     */
    public AnimatorQRcodeModel createAnimatorModel() {
        AnimatorQRcodeModel qrCodeModel = new AnimatorQRcodeModel();
        if (getCurEffectDataModel() != null) {
            qrCodeModel.setKeyframecollection(EffectDataModel.cloneKeyFrameCollection(getCurEffectDataModel().keyFrameCollection));
            qrCodeModel.setMotiontile(buildMotionTileModel());
            // A fixed engine version is stamped on every model made here, whatever the current
            // effect holds.
            qrCodeModel.setEngineVersion(327690);
            qrCodeModel.setTimeLength(getCurEffectDataModel().getRange().getmTimeLength());
            CollageUtils.fillCommonInfo(qrCodeModel);
        }
        return qrCodeModel;
    }

    public CollageAnimatorQRcodeEffect(int effectIndex, EditorOperateManager operateManager, AnimatorQRcodeStage stage, boolean onlineMode) {
        super(effectIndex, operateManager, stage, onlineMode);
    }

    /**
     * True when any one of position, opacity, rotation or scale has two or more keyframes. For
     * example, 1 position, 0 opacity and 3 rotation keyframes give true at the rotation check,
     * while 1, 1, 0, 1 give false. A null collection or list counts as zero. Each call builds a
     * whole new model through createAnimatorModel.
     */
    public boolean hasAnimatedKeyframes() {
        AnimatorQRcodeModel qrCodeModel = createAnimatorModel();
        EffectKeyFrameCollection keyFrameCollection = qrCodeModel.getKeyframecollection();
        ArrayList<PositionModel> positionList = keyFrameCollection == null ? null : keyFrameCollection.getPositionList();
        if ((positionList != null ? positionList.size() : 0) < 2) {
            EffectKeyFrameCollection keyFrameCollection2 = qrCodeModel.getKeyframecollection();
            ArrayList<OpacityModel> opacityList = keyFrameCollection2 == null ? null : keyFrameCollection2.getOpacityList();
            if ((opacityList != null ? opacityList.size() : 0) < 2) {
                EffectKeyFrameCollection keyFrameCollection3 = qrCodeModel.getKeyframecollection();
                ArrayList<RotationModel> rotationList = keyFrameCollection3 == null ? null : keyFrameCollection3.getRotationList();
                if ((rotationList != null ? rotationList.size() : 0) < 2) {
                    EffectKeyFrameCollection keyFrameCollection4 = qrCodeModel.getKeyframecollection();
                    ArrayList<ScaleModel> scaleList = keyFrameCollection4 == null ? null : keyFrameCollection4.getScaleList();
                    if ((scaleList != null ? scaleList.size() : 0) < 2) {
                        return false;
                    }
                }
            }
        }
        return true;
    }
}
