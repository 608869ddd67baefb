/*
 * Collage effect model that keeps the mask flag and operate manager from its constructor, chooses
 * the effect group from that flag and reads the current effect's duration.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

public abstract class CollageStageModel<T extends EffectStageHost> extends CollageEffect<T> {

    public boolean maskMode;

    public EditorOperateManager operateManager;

    public CollageStageModel(int effectIndex, EditorOperateManager operateManager, T stageControl, boolean maskMode) {
        super(effectIndex, operateManager, stageControl, maskMode);
        this.maskMode = maskMode;
        this.operateManager = operateManager;
    }

    @Override
    public int getGroupId() {
        // Mask mode gives group 8, otherwise 20; the flag is read on each call, so setting the
        // public field later changes the result.
        return maskMode ? 8 : 20;
    }

    /**
     * A missing effect model or a null range both yield 0; a range of length 3000 yields 3000.
     */
    public int getCurEffectDuration() {
        EffectDataModel effectModel = getCurEffectDataModel();
        if (effectModel != null) {
            VeRange range = effectModel.getRange();
            if (range != null) {
                return range.getmTimeLength();
            }
        }
        return 0;
    }

}
