package com.dordeno.vivacut.editor.stage.effect.glitch

import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel

/**
 * Glitch presenter for one effect of a group (overlay 20, sticker 8, text 3): a glitch is added to
 * that effect as a sub item, from the playhead to the effect's end.
 */
class GlitchGroupStage(private val group: Int, index: Int, effectAPI: EditorOperateManager, mvpView: GlitchStageView2)
    : GlitchTemplateBasePresenter(index, effectAPI, mvpView) {

    override fun getGroupId(): Int = group

    override val curEffectDataModel: EffectDataModel?
        get() = effectOperator.getEffectList(group)?.getOrNull(effectIndex)

    override val curEditEffectPath: String?
        get() = curEffectDataModel?.subGlitchList?.lastOrNull()?.glitchPath

    override fun setEffectDataModel(effectDataModel: EffectDataModel?) {
        getMvpView().timelineService?.selectClip(effectDataModel)
    }

    override fun applyGlitchModel(model: OverlayItem?) {
        val effect = curEffectDataModel ?: return
        val range = effect.getDestRange() ?: return
        val path = model?.path ?: return
        // The glitch starts at the playhead, counted from the effect's start; outside it nothing is added.
        val start = (getMvpView().timelineService?.curProgress ?: 0) - range.getmPosition()
        if (start < 0 || start >= range.getmTimeLength()) return
        effectOperator.addGlitch(effectIndex, effect, model.id, path, start, range.getmTimeLength() - start, 0)
    }

    override fun refreshEffectView() {}

    override fun seekToTime(time: Long, isDraging: Boolean) {}

    override fun release() {}
}
