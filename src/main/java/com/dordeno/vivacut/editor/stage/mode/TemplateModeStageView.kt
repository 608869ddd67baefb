/*
 * Hosts the template-mode editing stage. It places a template board at the bottom of the timeline
 * container, relays item taps, gallery results and source updates between that board and a
 * controller, and handles back navigation. Tapping a replaceable item seeks the controller to it
 * and can open a popup above the item offering replace and adjust. Replace first passes a
 * permission check and then opens the gallery, while adjust opens the crop page; both store the
 * item's engine id on the controller before leaving. The board and controller are created in
 * initViews and released together in release.
 */
package com.dordeno.vivacut.editor.stage.mode

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.AppContextUtils
import com.dordeno.mobile.component.utils.click.ClickUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.common.EditorStage
import com.dordeno.vivacut.editor.stage.action.TemplateAction
import com.dordeno.vivacut.editor.stage.base.AbstractStageView
import com.dordeno.vivacut.editor.stage.params.EditorStageParams
import com.dordeno.vivacut.editor.stage.mode.event.TemplateEvents
import com.dordeno.vivacut.editor.stage.mode.view.TemplateReplaceView
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplacePresenter as TemplateModeBoard
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplaceHandler
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel
import com.dordeno.vivacut.gallery.GalleryLauncher
import com.dordeno.vivacut.gallery.model.MediaMissionModel
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter
import com.dordeno.vivacut.router.app.ub.UserBehaviorEvent
import com.dordeno.vivacut.router.crop.RouterHelper
import com.dordeno.vivacut.router.editor.mode.VideoSpec
import com.dordeno.vivacut.ui.DimUtils

class TemplateModeStageView(context: FragmentActivity, stage: EditorStage) :
    AbstractStageView<EditorStageParams>(context, stage), TemplateReplaceHandler,
    TemplateReplaceView {

    /**
     * Set in setupBoard and null until then, so the forwarding calls below do nothing before it
     * runs.
     */
    private var templateView: TemplateModeBoard? = null
    /**
     * Created on the first setupBoard call and reused after that.
     */
    private var templateController: TemplateReplacePresenter? = null

    override fun initViews() {
        // Board type 1 is used when there is no action (the promotion's edit mode passes other params).
        setupBoard((stageData as? TemplateAction)?.templateType ?: 1)
    }

    /**
     * Widens the inherited accessor to public.
     */
    public override fun getRootContentLayout(): RelativeLayout = super.getRootContentLayout()

    override fun getLayoutId(): Int {
        return R.layout.editor_empty_stage_layout
    }

    /**
     * The stage acts as its own controller through the TemplateReplaceHandler interface.
     */
    override fun getStageController() = this

    override fun getFilePaths(engineId: String): List<String>? {
        return this.templateView?.getFilePaths(engineId)
    }

    /**
     * 处理相册回调
     */
    override fun onMediaAction(mediaItem: MediaMissionModel, todoCode: Int, groupId: Int) {
        // The base handling runs before the media is handed to the controller.
        super.onMediaAction(mediaItem, todoCode, groupId)
        // The target is the engine id stored when the gallery was opened (mask bit 4).
        templateController?.let { TemplateReplacePresenter.applyMediaDefaults(it, mediaItem, true, null, 4, null) }
    }

    /**
     * 点击替换事件
     */
    override fun showReplaceItem(
        clickView: View?,
        item: TemplateReplaceItemModel,
        index: Int,
        isPip: Boolean,
        replace: Boolean,
        needSeekTo: Boolean
    ) {
        // Returns when the host activity is null or finishing, so no seek or popup happens on a
        // closing screen.
        if (hostActivity?.isFinishing != false) {
            return
        }
        // The seek happens on every tap; the popup below also needs replace, needSeekTo and a
        // non-null view.
        templateController?.seekToEngineItem(item.type, item.engineId)
        if (replace) {
            if (needSeekTo && clickView != null) {
                showReplacePopup(clickView, item, index, isPip)
            }
        }
    }

    override fun updateSource(engineId: String, sourcePath: String) {
        this.templateView?.replaceTemplateItem(engineId, sourcePath)
    }

    override fun handleBackPressed(fromPop: Boolean): Boolean {
        var needFinishSelf = true
        // Mode 2 is unwound in place: the stage is hidden, the board refreshed and the mode reset
        // to 0, and false tells the caller not to finish this stage. Any other mode returns true.
        if (modeService?.getTemplateMode() == 2) {
            visibility = View.GONE
            templateView?.refreshReplace()
            modeService?.setTemplateMode(0)
            needFinishSelf = false
        }
        return needFinishSelf
    }

    override fun refreshReplaceView() {
        // Leaves the current stage, then applies the same mode-2 reset as a back press.
        stageController?.stageService?.backToLastStage()
        handleBackPressed(true)
    }

    override fun release() {
        templateView?.release()
        templateController?.release()
    }

    override fun postRunnable(runnable: Runnable, delay: Long) {
        // Nothing is posted if the root layout is null.
        rootContentLayout?.postDelayed(runnable, delay)
    }

    private fun setupBoard(type: Int) {
        val templateView = TemplateModeView(context, type, this)
        var boardHeight = AppContextUtils.getIns().resources.getDimensionPixelSize(R.dimen.editor_board_whole_height)
        val layoutParams =
            RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, boardHeight)
        // The guard keeps the first controller if setupBoard runs again.
        if (templateController == null) {
            templateController = TemplateReplacePresenter(this)
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        // The board is pinned to the bottom at the whole-board height. If the board service or
        // container is missing, the view is still kept in the field but never shown.
        boardService?.getTimelineContainer()?.addView(templateView, layoutParams)
        this.templateView = templateView
    }

    private fun showReplacePopup(
        anchorView: View,
        item: TemplateReplaceItemModel,
        index: Int,
        isPip: Boolean
    ) {
        val inflate =
            LayoutInflater.from(context).inflate(R.layout.editor_template_pop_layout, null, false)
        val popupWindow = PopupWindow(context)
        popupWindow.isOutsideTouchable = true
        popupWindow.contentView = inflate
        // The window's decor view is dimmed while the popup is open.
        val statusBarMask: ViewGroup? = hostActivity?.window?.decorView as ViewGroup?
        popupWindow.setOnDismissListener(DismissListener(statusBarMask))
        val replaceClickListener: ClickUtils.ClickCallback<View?> = object : ClickUtils.ClickCallback<View?>() {
            override fun onCallback(value: View?) {
                onPopClick(value)
            }

            fun onPopClick(v: View?) {
                // Dismissing first also clears the dim through the dismiss listener.
                popupWindow.dismiss()
                TemplateEvents.reportClipPop("replace")
                requestReplacePermission(anchorView, item, index, isPip)
            }
        }
        ClickUtils.bindClick(
            replaceClickListener,
            *arrayOf<View>(inflate.findViewById<View>(R.id.replace_icon)!!, inflate.findViewById<View>(R.id.replace_tips)!!)
        )
        val cropClickListener: ClickUtils.ClickCallback<View?> = object : ClickUtils.ClickCallback<View?>() {
            override fun onCallback(value: View?) {
                onPopClick(value)
            }

            fun onPopClick(v: View?) {
                popupWindow.dismiss()
                TemplateEvents.reportClipPop("adjust")
                hostActivity?.apply {
                    openAdjustPage(this, 108, isPip, item)
                }
            }
        }
        ClickUtils.bindClick(
            cropClickListener,
            *arrayOf<View>(
                inflate.findViewById<View>(R.id.crop_icon)!!,
                inflate.findViewById<View>(R.id.crop_tips)!!
            )
        )
        // Measuring with unspecified specs gives the detached content a width to center with.
        inflate.measure(0, 0)
        val location = intArrayOf(0, 0)
        anchorView.getLocationOnScreen(location)
        // Centers the popup over the anchor and lifts it one anchor height above the anchor's top.
        // An anchor at (200, 900), 100 wide and 120 tall, with a 160-wide popup gives x = 200 + 50
        // - 80 = 170 and y = 900 - 120 = 780.
        val xOffset = location[0] + anchorView.width / 2 - inflate.measuredWidth / 2
        val yOffset = location[1] - anchorView.height
        DimUtils.applyDim(statusBarMask, 0.5f)
        popupWindow.showAtLocation(anchorView, Gravity.START or Gravity.TOP, xOffset, yOffset)
    }

    private fun openAdjustPage(
        activity: FragmentActivity,
        mode: Int,
        isPip: Boolean,
        item: TemplateReplaceItemModel
    ) {
        // Spec, engine id and source all come from the controller, so with no controller the crop
        // page opens with a null spec and source.
        val replaceSpec = templateController?.getReplaceSpec(item, isPip)
        templateController?.setEngineId(item.engineId)
        val sourcePath: String? = templateController?.getReplaceSource(item, isPip)
        RouterHelper.launchCrop(
            activity,
            sourcePath,
            mode,
            replaceSpec,
            null,
            isPip,
            "adjust"
        )
    }

    private fun requestReplacePermission(
        anchorView: View,
        item: TemplateReplaceItemModel,
        index: Int,
        isPip: Boolean
    ) {
        val permissionService = ServiceLocator.getService(IPermissionDialog::class.java)
        // Nothing below runs until the callback fires: onGrant opens the gallery, and onDenied
        // does nothing, with the popup already gone.
        permissionService.checkPermission(hostActivity, object : PermissionCallback {
            override fun onGrant() {
                templateController?.setEngineId(item.engineId)
                // Holds at most one spec; it stays empty when the controller is missing or returns
                // no spec.
                val clipSpecList = ArrayList<VideoSpec>()
                templateController?.getReplaceSpec(item, isPip)?.apply {
                    clipSpecList.add(this)
                }
                // The replace event is recorded only after permission is granted, just before the
                // gallery opens.
                recordReplace()
                GalleryLauncher.startGallery(
                    hostActivity,
                    0,
                    true,
                    isPip,
                    1,
                    anchorView,
                    index,
                    true,
                    clipSpecList, "replace"
                )
            }

            override fun onDenied() {}
        })
    }

    private fun recordReplace() {
        // Uses fixed event names and project type; nothing item-specific is attached.
        val event = UserBehaviorEvent("home", "gallery", "template_Add", "replace")
        event.extras.putString("projectType", "imported_VVC")
        UserBehaviourRouter.onEvent(event)
    }

    /**
     * A nested, non-inner class, so it holds only the dimmed view group and not the stage.
     */
    private class DismissListener(mViewGroup: ViewGroup?) : PopupWindow.OnDismissListener {
        private var mViewGroup: ViewGroup? = null

        init {
            this.mViewGroup = mViewGroup
        }

        override fun onDismiss() {
            // Undoes the 0.5 dim applied when the popup was shown.
            DimUtils.clearDim(mViewGroup)
        }
    }
}
