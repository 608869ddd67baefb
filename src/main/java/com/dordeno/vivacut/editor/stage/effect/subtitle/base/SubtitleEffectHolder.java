package com.dordeno.vivacut.editor.stage.effect.subtitle.base;

import com.dordeno.vivacut.editor.stage.effect.base.AbsEffectStage;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;

/**
 * getGroupId always returns 3 whatever groupId the constructor received, and every effect lookup
 * here uses that value.
 */
public class SubtitleEffectHolder<T extends EffectStageHost> extends AbsEffectStage<T> {

    public SubtitleEffectHolder(int groupId, EditorOperateManager operateManager, T stageHost) {
        super(operateManager, stageHost, groupId);
    }

    @Override
    public int getGroupId() {
        return 3;
    }

    public EffectDataModel getCurEffectDataModel() {
        // Returns null when there is no effect API, the index is negative, or the index is past
        // the end of the list.
        if (effectApi != null && curEditEffectIndex >= 0 && effectApi.getEffectList(getGroupId()) != null && curEditEffectIndex < effectApi.getEffectList(getGroupId()).size()) {
            return (EffectDataModel) effectApi.getEffectList(getGroupId()).get(curEditEffectIndex);
        } else {
            return null;
        }
    }

    @Override
    public int getCurEditEffectIndex() {
        return curEditEffectIndex;
    }

    public void setCurEditEffectIndex(int curEditEffectIndex) {
        this.curEditEffectIndex = curEditEffectIndex;
    }

}
