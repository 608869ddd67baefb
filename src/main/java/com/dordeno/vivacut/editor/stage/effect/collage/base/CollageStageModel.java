package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStage;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.List;

/**
 * Stage model whose effect group, and so whose effect list, follows maskMode.
 */
public abstract class CollageStageModel<T extends EffectStageHost> extends AbsEffectStage<T> {

    public boolean maskMode;

    public CollageStageModel(int stageType, EditorOperateManager operateManager, T stageControl, boolean maskMode) {
        super(operateManager, stageControl, stageType);
        this.maskMode = maskMode;
    }

    public final EffectDataModel getCurEffectDataModel() {
        List<EffectDataModel> dataList = operateManager.getEffectList(getGroupId());
        // Null for a negative index, a missing list, or an index past the end, e.g. index 2 with 2
        // effects.
        if (curEditEffectIndex < 0 || dataList == null || curEditEffectIndex >= dataList.size()) {
            return null;
        }
        return dataList.get(curEditEffectIndex);
    }


    @Override
    public int getGroupId() {
        // Changing maskMode switches between group 8 and group 20, and with it the list every
        // lookup uses.
        return maskMode ? 8 : 20;
    }

    @Override
    public final int getCurEditEffectIndex() {
        return curEditEffectIndex;
    }

    public void setCurEditEffectIndex(int value) {
        curEditEffectIndex = value;
    }

    public int getCurEffectDuration() {
        // 0 when there is no current effect or it has no range.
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
