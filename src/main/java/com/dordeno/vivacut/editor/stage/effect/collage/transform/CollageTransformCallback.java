/*
 * Callback contract through which the collage transform controller delivers engine StateAction
 * events to the stage that hosts it.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.transform;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.action2.StateAction;

public interface CollageTransformCallback extends EffectStageHost {
    void onOperate(StateAction event);
}
