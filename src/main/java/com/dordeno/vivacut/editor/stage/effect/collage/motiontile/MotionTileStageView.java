/*
 * Lets the controller push a motion-tile model and its auto-play flag back into the stage view.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;

public interface MotionTileStageView extends EffectStageHost {

    void updateMotionTile(MotionTileDataModel motionTileDataModel, boolean autoPlay);

}
