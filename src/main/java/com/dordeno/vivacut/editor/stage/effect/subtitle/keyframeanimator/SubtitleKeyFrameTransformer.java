/*
 * Builds a keyframe transform for the subtitle effect at effectIndex from the position, rotation
 * and scale data that EffectSubItemUtils reads off the current engine effect. Each part that comes
 * back null falls back to a neutral value: position 0, rotation 0 and width and height ratios 1.
 * The result comes from these values only, so callers get a complete transform even when the
 * effect has no stored transform data.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator.CollageKeyFrameAnimator;
import com.dordeno.vivacut.editor.stage.effect.subtitle.base.SubtitleEffectHolder;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.utils.keyframe.EffectSubItemUtils;

import xiaoying.engine.clip.QKeyFrameTransformData;
import xiaoying.engine.clip.QKeyFrameTransformPosData;
import xiaoying.engine.clip.QKeyFrameTransformRotationData;
import xiaoying.engine.clip.QKeyFrameTransformScaleData;

public final class SubtitleKeyFrameTransformer extends SubtitleEffectHolder<CollageKeyFrameAnimator> {
    public SubtitleKeyFrameTransformer(int effectIndex, EditorOperateManager operateManager, CollageKeyFrameAnimator stageHost) {
        super(effectIndex, operateManager, stageHost);
    }

    public final QKeyFrameTransformData buildTransformData() {
        QKeyFrameTransformData imageTransformData = new QKeyFrameTransformData();
        QKeyFrameTransformPosData posData = EffectSubItemUtils.getTransformPosData(getCurrentQEffect());
        QKeyFrameTransformRotationData rotationData = EffectSubItemUtils.getTransformRotationData(getCurrentQEffect());
        QKeyFrameTransformScaleData scaleData = EffectSubItemUtils.getTransformScaleData(getCurrentQEffect());
        // Position and rotation default to 0, while the scale ratios default to 1.0 so that
        // missing scale data leaves the size unchanged rather than collapsing it.
        imageTransformData.baseX = posData != null ? posData.baseX : 0;

        imageTransformData.baseY = posData != null ? posData.baseY : 0;


        imageTransformData.baseRotation = rotationData != null ? rotationData.baseRotation : 0.0f;
        imageTransformData.baseWidthRatio = scaleData != null ? scaleData.baseWidthRatio : 1.0f;
        imageTransformData.baseHeightRatio = scaleData != null ? scaleData.baseHeightRatio : 1.0f;
        return imageTransformData;
    }
}
