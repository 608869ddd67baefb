package com.dordeno.vivacut.editor.stage.effect.collage.keyframeanimator;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;

/**
 * The view side of a key frame animator stage, as its effect holders see it.
 */
public interface CollageKeyFrameAnimator extends EffectStageHost {
}
