/*
 * Manages glitch overlay effects in a single effect group. It builds effects from animated-frame
 * templates at a time range, keeps a selected index into the group's effect list, and keeps the
 * view in step with engine command events. The constructor registers an observer on the effect API
 * and release removes it, so release must run once the presenter is done or the listener stays
 * registered. New effects go out through addEffect, and the resulting AddEffectOperate event comes
 * back to the listener, which selects the newest effect and focuses it in the view. The current
 * model is always read fresh from the group list by the selected index.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import com.dordeno.xiaoying.base.operate.core.CommandEvent
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener
import android.graphics.Rect
import com.dordeno.mobile.component.utils.AppContextUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.platform.template.TemplateInfoManager
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayTemplateModel
import com.dordeno.vivacut.editor.widget.nps.NpsManager
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel
import com.dordeno.xiaoying.sdk.editor.effect.AddEffectOperate
import com.dordeno.xiaoying.sdk.editor.effect.EffectAPI
import com.dordeno.xiaoying.sdk.editor.action2.RangeAction
import com.dordeno.xiaoying.sdk.editor.effect.RestoreEffectOperate
import com.dordeno.xiaoying.sdk.editor.action2.UniqueItemOp
import com.dordeno.xiaoying.sdk.frame.FrameTemplateUtils
import com.dordeno.xiaoying.sdk.model.VeRange
import com.dordeno.xiaoying.sdk.utils.VeMSize
import com.dordeno.xiaoying.sdk.utils.engine.EngineConstants
import xiaoying.engine.clip.QEffect
import xiaoying.engine.clip.QMediaSource

class GlitchEffectPresenter(position: Int, editorData: EffectAPI, view: GlitchMvpView) :
    BaseGlitchPresenter(position, editorData, view) {

    /**
     * Routes engine command events to selection and view updates; events of any other type are
     * ignored.
     */
    private val eventListener = object : EngineEventListener {
        override fun onEvent(action: CommandEvent) {
            if (action is AddEffectOperate) {
                var effectModels = editorData.getEffectList(groupId)
                // Selects the last entry of the group list. A null list leaves the selection
                // unchanged, and an empty list gives index -1, which clears it.
                effectModels?.let { setSelectedIndex(it.size - 1) }
                // The third argument is true only for a normal add, not for an undo or redo of
                // one.
                view.focusEffect(
                    curEffectDataModel,
                    false,
                    action.undoType == CommandEvent.UndoType.normal
                )
            } else if (action is UniqueItemOp) {
                view.onEffectRemoved()
                // Index -1 makes getCurEffectDataModel return null until something is selected
                // again.
                setSelectedIndex(-1)
                view.timelineService?.clearFocus()
                view.mHoverService?.toggleHover(false)
            } else if (action is RangeAction) {
                // The effect is refreshed only when the range action has no alternate.
                if (!action.hasAlternate()) {
                    refreshEffect(curEditEffectIndex, curEffectDataModel)
                }
            } else if (action is RestoreEffectOperate) {
                // Only a redo of a restore reselects; other restore events leave selection and
                // focus unchanged.
                if (action.undoType == CommandEvent.UndoType.redo) {
                    var effectModels = editorData.getEffectList(groupId)
                    effectModels?.let { setSelectedIndex(it.size - 1) }
                    view.focusEffect(curEffectDataModel, false, false)
                }
            }
        }
    }

    init {
        editorData.addObserver(eventListener)
    }

    fun addOverlayEffect(data: OverlayTemplateModel, startTimeMs: Int, durationMs: Int) {
        // A negative start or duration is dropped silently, and no effect is added.
        if (durationMs < 0 || startTimeMs < 0) {
            return
        }
        val path = data.path
        // Frame info is computed for the current stream size; a null result aborts the add before
        // any model is built.
        val frameInfo = FrameTemplateUtils.getAnimatedFrameInfo(
            path,
            VeMSize(streamSize.width, streamSize.height)
        ) ?: return
        val effectDataModel = EffectDataModel()
        frameInfo.let {
            // The template's default region becomes the effect's region, copied edge by edge into
            // a new Rect.
            effectDataModel.regionRect = Rect(
                it.defaultRegion.left,
                it.defaultRegion.top,
                it.defaultRegion.right,
                it.defaultRegion.bottom
            )
        }
        effectDataModel.groupId = groupId
        effectDataModel.setUniqueId(EngineConstants.createUniqueId())
        effectDataModel.setDestRange(VeRange(startTimeMs, durationMs))
        effectDataModel.setEffectPath(path)
        // Once the add event arrives, the listener above selects this effect.
        addEffect(effectDataModel, false)
    }

    override fun onCurrentIndexChanged(newIndex: Int) {
        handleIndexChange(newIndex)
    }

    override fun getSourcePath(): String {
        var qEffect: QEffect? = getCurrentQEffect()
        // Property 4104 is used only when it holds a QMediaSource; any other value falls through
        // to the return below.
        if (qEffect != null && qEffect.getProperty(4104) is QMediaSource) {
            var emojiSource = qEffect.getProperty(4104) as QMediaSource
            return emojiSource.source as String
        }
        return ""
    }

    override fun getCurEffectDataModel(): EffectDataModel? {
        var effectModels = effectAPI.getEffectList(groupId)
        // The bounds check turns a cleared (-1) or stale index into null instead of an
        // out-of-range read.
        if (selectedIndex >= 0 && effectModels != null && selectedIndex < effectModels.size) {
            return effectModels[selectedIndex]
        }
        return null
    }

    override fun getGroupId(): Int {
        // Each groupId read in this presenter resolves through this getter, so lookups and new
        // effects all use group 6.
        return 6
    }

    override fun addToTimeline(data: EffectDataModel) {
        var timelineService = getMvpView().timelineService
        timelineService?.addEffect(data)
    }

    override fun extendToPosition(time: Long, focus: Boolean) {
        var model = curEffectDataModel
        if (model != null) {
            // A model without a destination range is treated as starting at 0.
            var startime = if (model.getDestRange() == null) {
                0
            } else model.getDestRange().getmPosition()
            val duration = time - startime
            // The range only grows forward. With a start of 1000, time 3500 gives a length of
            // 2500; time 800 gives -200, and nothing is updated.
            if (duration > 0) {
                var timelineService = getMvpView().timelineService
                timelineService?.updateRange(model.getUniqueId(), startime, duration.toInt())
            }
        }
    }

    override fun addGlitchAtProgress(selectOverlayData: OverlayTemplateModel?) {
        selectOverlayData?.let {
            var currentProgress = getMvpView().timelineService?.curProgress ?: 0
            // A missing timeline or engine service counts as 0.
            var totalDuration = getMvpView().mEngineService?.storyboard?.duration ?: 0
            var remainDuration = totalDuration - currentProgress
            // Example: a duration of 10000 with progress 9980 leaves 20, which is under 33, so a
            // toast is shown and nothing is added. Progress 4000 adds an effect from 4000 lasting
            // 6000.
            if (remainDuration < 33) {
                ToastUtils.show(
                    AppContextUtils.getIns(),
                    AppContextUtils.getIns().getString(R.string.ve_glitch_long_click_not_allow_tip),
                    0
                )
                return
            }
            NpsManager.onEvent(1)
            addOverlayEffect(it, currentProgress, remainDuration)
        }
    }

    override fun reportTemplateUsage() {
        val model = curEffectDataModel
        // Without a current model, the start is 0.
        val effectStartTime = model?.getDestRange()?.getmPosition() ?: 0

        val curTime = getMvpView().timelineService?.curProgress ?: 0
        val duration = curTime - effectStartTime
        // Stretches the effect to reach the playhead: a start of 2000 at progress 5000 gives 3000.
        // At or before the start the range is left alone, but the unadjusted difference is still
        // recorded below.
        if (duration > 0) {
            updateEffectRange(
                curEditEffectIndex,
                effectStartTime,
                duration,
                false,
                false
            )
        }
        val effectCode = curEffectDataModel?.getEffectPath() ?: ""
        // Any exception from the template lookups or the recording is swallowed, so the range
        // update above stands either way.
        try {
            val groupName = this.groupName
            val templateModel = TemplateInfoManager.getInstance()
                .getTemplateName(effectCode, AppContextUtils.getIns().resources.configuration.locale)
            val model = TemplateInfoManager.getInstance().getTemplateCode(effectCode)
            GlitchEventRecorder.recordEffectUsed(
                duration,
                groupName,
                templateModel,
                model
            )
        } catch (e: Exception) {
        }
    }

    override fun release() {
        // Pairs with the observer registration in init.
        effectAPI.removeObserver(eventListener)
    }
}
