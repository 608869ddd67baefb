/*
 * Links a collage's motion-tile stage to the editor's operate manager. It sends tile changes for
 * its effect index and relays successful motion-tile operations back to the view. addObserver and
 * release bracket the stage's life, so the listener is registered only between setup and release.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.motiontile;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;
import com.dordeno.vivacut.editor.stage.effect.collage.base.CollageStageModel;
import com.dordeno.xiaoying.sdk.editor.MotionTileDataModel;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.action2.MotionTileOperate;

public final class MotionTileStageController extends CollageStageModel<MotionTileStageView> {
    private Integer maxCount = 20;
    private final EngineEventListener dataObserver;

    public MotionTileStageController(int effectIndex, EditorOperateManager projectManager, MotionTileStageView stageView, boolean isEffectDialog) {
        super(effectIndex, projectManager, stageView, isEffectDialog);
        // The value is 8 inside the effect dialog and 20 otherwise.
        maxCount = isEffectDialog ? 8 : 20;
        dataObserver = new EngineEventListener() {
            @Override
            public void onEvent(CommandEvent operate) {
                // Only successful MotionTileOperate events reach the view, carrying the
                // operation's tile data and auto-play flag. All other events are ignored.
                if ((operate instanceof MotionTileOperate) && operate.isSuccess()) {
                    getMvpView().updateMotionTile(((MotionTileOperate) operate).getMotionTileData(), operate.isAutoPlay());
                }
            }
        };

    }

    public void addObserver() {
        operateManager.addObserver(dataObserver);
    }

    public void release() {
        operateManager.removeObserver(dataObserver);
    }

    public void notifyMotionTileChanged(MotionTileDataModel postModel, MotionTileDataModel oldModel) {
        // Nothing is sent when the effect has no current data model. The manager receives the old
        // model before the new one, the reverse of this method's parameter order.
        if (getCurEffectDataModel() != null)
            operateManager.updateMotionTile(effectIndex, getCurEffectDataModel(), oldModel, postModel);
    }
}
