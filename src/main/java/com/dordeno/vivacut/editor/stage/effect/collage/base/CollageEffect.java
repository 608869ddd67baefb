/*
 * Presenter for one collage effect, identified by a group id (8 for stickers, 20 otherwise) and an
 * index into that group's list in the effect operator. Each lookup goes back to the operator's
 * list, so changing the index through setCurEditEffectIndex redirects every later call to another
 * effect.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.base;

import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter;
import com.dordeno.vivacut.editor.stage.effect.base.EffectStageHost;
import com.dordeno.xiaoying.sdk.editor.action2.EditorData;
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel;
import com.dordeno.xiaoying.sdk.model.VeRange;

import java.util.List;

public abstract class CollageEffect<T extends EffectStageHost> extends BaseEffectPresenter<T> {

    public boolean isSticker;

    public CollageEffect(int effectIndex, EditorData effectOperator, T effectStageContext, boolean isSticker) {
        super(effectOperator, effectStageContext, effectIndex);

        this.isSticker = isSticker;
    }

    /**
     * Returns null for a negative index, a missing list, or an index past the end.
     */
    public final EffectDataModel getCurEffectDataModel() {
        List<EffectDataModel> dataModels = effectOperator.getEffectList(getGroupId());
        if (effectIndex >= 0 && dataModels != null && effectIndex < dataModels.size()) {
            return dataModels.get(effectIndex);
        }
        return null;
    }

    @Override
    public int getGroupId() {
        return isSticker ? 8 : 20;
    }


    @Override
    public final int getCurEditEffectIndex() {
        return effectIndex;
    }

    public void setCurEditEffectIndex(int index) {
        this.effectIndex = index;
    }

    /**
     * Returns the destination range length, or 0 when the model or its range is missing.
     */
    public int getTimeLength() {
        EffectDataModel dataModel = getCurEffectDataModel();
        if (dataModel != null) {
            VeRange range = dataModel.getDestRange();
            if (range != null) {
                return range.getmTimeLength();
            }
        }
        return 0;
    }

}
