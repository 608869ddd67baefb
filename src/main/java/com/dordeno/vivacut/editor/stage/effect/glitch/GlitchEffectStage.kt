/*
 * Drives glitch effects in effect group 6, adding each one from the current playhead to the end of
 * the storyboard and tracking which one is being edited. applyGlitchModel checks the remaining
 * time and calls addEffectAt, which builds an EffectDataModel and passes it to addEffectModel. The
 * engine then reports the change through effectListener, which moves effectIndex and notifies the
 * view. curEffectDataModel reads effectIndex, so seeking and refreshing act on whichever effect
 * the listener last selected. The listener is registered in init and should be unregistered by
 * calling release.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import com.dordeno.xiaoying.base.operate.core.CommandEvent
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener
import android.graphics.Rect
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.platform.template.TemplateService
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem
import com.dordeno.vivacut.editor.widget.nps.NpsManager
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager
import com.dordeno.xiaoying.sdk.editor.action2.EffectAddEvent
import com.dordeno.xiaoying.sdk.editor.action2.EffectChangeEvent
import com.dordeno.xiaoying.sdk.editor.action2.EffectRedoEvent
import com.dordeno.xiaoying.sdk.editor.action2.EffectResetEvent
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel
import com.dordeno.xiaoying.sdk.template.EffectTemplateUtils
import com.dordeno.xiaoying.sdk.model.StylePositionModel
import com.dordeno.xiaoying.sdk.model.VeRange
import com.dordeno.xiaoying.sdk.utils.VeMSize
import com.dordeno.xiaoying.sdk.utils.keyframe.KeyFrameUtils
import xiaoying.engine.clip.QMediaSource

class GlitchEffectStage(index: Int, effectAPI: EditorOperateManager, mvpView: GlitchStageView2)
    : GlitchTemplateBasePresenter(index, effectAPI, mvpView) {
    // 响应效果的添加、重置、修改和重做事件
    private val effectListener: EngineEventListener = object : EngineEventListener {
        override fun onEvent(event: CommandEvent?) {
            // After an add, the new effect is taken to be the last item in the list. The view's
            // third flag is true only for a normal undo type.
            if (event is EffectAddEvent) {
                //list有可能为null，刚刚add所以要减一
                effectAPI.getEffectList(groupId)?.let {
                    effectIndex = it.size - 1
                }
                mvpView.onInsertSuccess(curEffectDataModel, false, event.undoType == CommandEvent.UndoType.normal)
            } else if (event is EffectResetEvent) {
                // A reset sets effectIndex to -1, so curEffectDataModel returns null until another
                // add or redo. It also clears the timeline selection and disables hover seeking.
                mvpView.resetState()
                effectIndex = -1
                mvpView.getTimelineService()?.clearSelection()
                mvpView.getMHoverService()?.setSeekEnabled(false)
            } else if (event is EffectChangeEvent) {
                // Skippable changes do not reselect the clip on the timeline.
                if (!event.isSkippable) {
                    setEffectDataModel(curEffectDataModel)
                }
            }else if (event is EffectRedoEvent) {
                // Only redo-type events are handled, and they are treated like an insert with both
                // view flags false.
                if (event.undoType == CommandEvent.UndoType.redo) {
                    effectAPI.getEffectList(groupId)?.let {
                        effectIndex =it.size - 1
                    }
                    mvpView.onInsertSuccess(curEffectDataModel, false, false)
                }
            }
        }
    }
    override fun getGroupId(): Int
        = 6

    init {
        effectAPI.addEventListener(effectListener)
    }

    fun addEffectAt(model: OverlayItem, start: Int, length: Int) {
        // Negative values are ignored with no feedback. A zero length is still accepted.
        if (length < 0 || start < 0) {
            return
        }
        val path = model.path
        // Frame info is loaded for the current stream size. If it is null, nothing is added.
        val info = EffectTemplateUtils.loadAnimatedFrameInfo(path, VeMSize(streamSize.width, streamSize.height))
        if (info != null) {
            val effectModel = EffectDataModel()
            val region = Rect(info.defaultRegion.left, info.defaultRegion.top, info.defaultRegion.right, info.defaultRegion.bottom)
            // The default region becomes a centre plus a size. For example, (10,20,110,70) gives
            // centre (60,45) and size 100x50.
            effectModel.stylePosition = StylePositionModel(region.exactCenterX(), region.exactCenterY(), region.width().toFloat(), region.height().toFloat())
            effectModel.groupId = groupId
            effectModel.uniqueId = KeyFrameUtils.generateId()
            effectModel.range = VeRange(start, length)
            effectModel.setEffectPath(path)
            addEffectModel(effectModel, false)
        }
    }

    override fun removeEffectAt(index: Int) {
        super.removeEffectAt(index)
    }

    /**
     * Returns an empty string when there is no current effect or when the property is not a
     * QMediaSource.
     */
    override val curEditEffectPath: String get() {
        currentQEffect?.let {
            // 4104：动画帧图片文件属性
            if (it.getProperty(4104) is QMediaSource) {
                val pip = it.getProperty(4104) as QMediaSource
                return pip.source as String
            }
        }
        return ""
    }

    override val curEffectDataModel: EffectDataModel? get() {
        // The effect list is fetched up to three times. Any index outside 0 until size yields
        // null.
        return if (effectIndex >= 0 && effectOperator.getEffectList(groupId) != null && effectIndex < effectOperator.getEffectList(groupId).size) effectOperator.getEffectList(groupId)[effectIndex] else null
    }

    override fun setEffectDataModel(effectDataModel: EffectDataModel?) {
        getMvpView().getTimelineService()?.selectClip(effectDataModel)
    }

    override fun seekToTime(time: Long, isDragging: Boolean) {
        val model = curEffectDataModel ?: return
        // The effect keeps its start and its end moves to time. For example, a start of 1000 and a
        // time of 1500 give a duration of 500. If time is at or before the start, the range is
        // left unchanged.
        val pos =  model.range?.getmPosition() ?: 0
        val dur = time - pos
        if (dur > 0) {
            getMvpView().getTimelineService()?.onRangeChanged(model.getUniqueId(), pos, dur.toInt())
        }
    }

    override fun applyGlitchModel(model: OverlayItem?) {
        model?.let {
            val position = getMvpView().getTimelineService()?.getCurProgress()?:0
            val duration = getMvpView().getMEngineService()?.getStoryboard()?.duration?:0
            // For example, a progress of 2000 and a storyboard duration of 10000 leave 8000, and
            // that becomes the new effect's length.
            val maxDuration = duration - position
            // 剩余时长太短时不允许添加
            if (maxDuration < 33) {
                ToastUtils.show(AppContextHolder.getInstance(), AppContextHolder.getInstance().getString(R.string.ve_glitch_long_click_not_allow_tip), 0)
                return
            }
            NpsManager.Companion.incrementCount(1)
            addEffectAt(model, position, maxDuration)
        }
    }

    override fun refreshEffectView() {
        // The effect's end is stretched to the current progress, measured from its start, which
        // defaults to 0 when there is no model.
        val start = curEffectDataModel?.range?.getmPosition()?:0
        val duration = (getMvpView().getTimelineService()?.getCurProgress()?:0)-start
        if (duration > 0) {
            updateEffectRange(curEditEffectIndex, start, duration, false, false)
        }
        val curEffectDataModel = curEffectDataModel
        // The duration is tracked even when it is not positive. Any exception from tracking or
        // template lookup is discarded.
        try {
            GlitchEventTracker.trackLongPress(duration,
                groupName,
                TemplateService.getInstance().getTemplateName((curEffectDataModel?.effectPath ?: "") , AppContextHolder.getInstance().getResources().getConfiguration().locale),
                TemplateService.getInstance().getGroupCode((curEffectDataModel?.effectPath?:"")))
        } catch (e: Exception) {
        }

    }

    override fun release() {
        // Unregisters the listener added in init. Until this runs, engine events keep updating
        // this presenter.
        effectOperator.removeEventListener(effectListener)
    }
}
