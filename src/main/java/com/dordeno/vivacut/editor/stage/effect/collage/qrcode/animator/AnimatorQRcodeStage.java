package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.animator;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

/**
 * @desc 动画二维码
 */
public interface AnimatorQRcodeStage extends EffectStageHost {
}
