/*
 * Drives a stage panel that lists replaceable template items in a RecyclerView with tab 0 and tab
 * 1, and mirrors the selected item onto the player preview through a PlayerFakeView.
 * TemplateModeController (templateService) supplies item lists, effect caches and selection
 * results. This view keeps currentTab, lastTab and selectedPosition, which the player observer,
 * the tab listener and the EventBus title events all read or change. The init block builds the
 * board and then binds listeners. The player observer is added in bindListeners and removed in
 * release, and EventBus registration follows window attach and detach.
 */
package com.dordeno.vivacut.editor.stage.mode

import android.content.Context
import android.os.Looper
import android.os.MessageQueue
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.dordeno.mobile.component.utils.AppContextUtils
import com.dordeno.mobile.component.utils.DimensionUtils
import com.dordeno.mobile.component.utils.DpConverter
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.anim.AnimUtils
import com.dordeno.mobile.component.utils.click.ClickUtils
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.controller.observer.PlayerListener
import com.dordeno.vivacut.editor.stage.base.StageLayout
import com.dordeno.vivacut.editor.stage.mode.view.TemplateReplaceView
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplacePresenter
import com.dordeno.vivacut.editor.stage.mode.event.TitleBackEvent
import com.dordeno.vivacut.editor.stage.mode.event.TitleNextEvent
import com.dordeno.vivacut.editor.stage.mode.model.TemplateReplaceItemModel
import com.dordeno.vivacut.editor.stage.mode.event.EventTracker
import com.dordeno.vivacut.editor.prefs.EditorPrefs
import com.dordeno.vivacut.editor.util.recyclerviewutil.CustomRecyclerViewAdapter
import com.dordeno.vivacut.editor.util.recyclerviewutil.RecyclerItemAdapter
import com.dordeno.vivacut.editor.widget.PlayerFakeView
import com.dordeno.vivacut.router.editor.EditorServiceFacade
import com.dordeno.vivacut.router.iap.IapNativeRouter
import com.dordeno.xiaoying.sdk.fullexport.FullExportConfig
import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as both the stage layout and the TemplateReplacePresenter given to
 * TemplateModeController, so the controller calls back into the presenter overrides below.
 * hostCallback is the same TemplateReplaceView passed to StageLayout and is used alongside the
 * inherited callback.
 */
class TemplateModeView(
    context: Context,
    private val mode: Int,
    private val hostCallback: TemplateReplaceView
) : StageLayout<TemplateReplaceView>(context, hostCallback), TemplateReplacePresenter {

    /**
     * Tab shown before the latest switch. It is copied from currentTab just before setTabData on
     * tab and title events, and it is passed to selectItem together with currentTab.
     */
    private var lastTab = 0
    /**
     * Active tab index, written only by setTabData.
     */
    private var currentTab = 0
    /**
     * Added to the root once by showPopupTipOnce. It is dismissed on any scroll state change, a
     * tab switch, an export click, or 4 seconds after it appears.
     */
    private val popupTipView = ClikPopupTipView(context)
    private val playerFakeView = PlayerFakeView(context)
    /**
     * Stays -1 until applyViewState stores a position, which it does only when isSuccess is false.
     * The player observer and updateViewState both compare against it.
     */
    private var selectedPosition = -1
    private val templateService = TemplateModeController(mode, this)
    /**
     * Holds the delayed tip-hide subscription so release() can cancel it if it has not fired.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Runs on each player status change to show, refresh or hide the overlay for the effect cached
     * at currentTab and selectedPosition.
     */
    private val playerListener = object : PlayerListener {
        override fun onStatusChanged(status: Int, progress: Int, isSeeking: Boolean) {
            // Returns only when all three conditions hold. For example, selectedPosition -1 on tab
            // 0 in mode 2 returns here, but the same state in mode 1 goes on to the cache lookup
            // with position -1.
            if (selectedPosition == -1 && currentTab != 1 && mode != 1) {
                return
            }
            // With no cached effect there is nothing to draw, so the overlay is left as it is.
            val effectCache =
                templateService.getEffectCache(currentTab, selectedPosition, 3)
                    ?: return
            // Status 3 hides the overlay whatever the progress is.
            if (status == 3) {
                playerFakeView.hideFakeView()
                return
            }
            // Inside the effect range, the state is applied only while the overlay is hidden, so
            // repeated ticks do not reapply it. The preview rect is then refreshed at the player's
            // current time, or -1 when there is no player service.
            if (effectCache.getRange().contains(progress)) {
                if (playerFakeView.getScaleRotateView().visibility != View.VISIBLE) {
                    applyScaleRotateState(effectCache.getScaleRotateViewState())
                }
                val curTime = hostCallback.getStageController()?.playerService?.playerCurrentTime
                templateService.updatePreviewRect(
                    currentTab,
                    selectedPosition,
                    3,
                    curTime ?: -1
                )
            } else if (!effectCache.getRange().contains(progress) &&
                playerFakeView.getScaleRotateView().visibility == View.VISIBLE
            ) {
                // Leaving the range hides a visible overlay; if it is already hidden, nothing
                // happens.
                playerFakeView.hideFakeView()
            }
        }
    }

    /**
     * initBoard adds the tabs before bindListeners attaches the tab listener, so the selection
     * made while tabs are added does not reload data through onTabSelected.
     */
    init {
        initBoard()
        bindListeners()
    }

    override fun getLayoutId() = R.layout.editor_template_mode_layout

    /**
     * Registration lasts only while attached. The isRegistered check stops EventBus from rejecting
     * a second register call on a repeated attach.
     */
    override fun onAttachedToWindow() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        super.onAttachedToWindow()
    }

    override fun onDetachedFromWindow() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDetachedFromWindow()
    }

    /**
     * Hides the overlay only on tab 0, then asks the controller to select the item and shows the
     * replace UI with the result. The controller is asked to unlock the item only when needReport
     * is true.
     */
    override fun setItemSelected(position: Int, needReport: Boolean) {
        if (currentTab == 0) {
            playerFakeView.hideFakeView()
        }
        val isSuccess = templateService.selectItem(lastTab, currentTab, position, needReport)
        applyTemplateItem(position, isSuccess)
        if (needReport) {
            templateService.unlockItem(currentTab, position)
        }
    }

    /**
     * Relies on the adapter set in initBoard and on a valid position. A model of type 1 counts as
     * overlay and is reported as "Overlay"; every other type counts as "clip". The last argument
     * to showReplaceItem is true only in mode 1 on tab 0.
     */
    private fun applyTemplateItem(position: Int, isSuccess: Boolean) {
        val recyclerView = findViewById<RecyclerView>(R.id.template_rc_view)!!
        val recyclerAdapter = recyclerView.adapter as CustomRecyclerViewAdapter
        val model = recyclerAdapter.getItem(position).getItemData() as TemplateReplaceItemModel
        val isOverlay = model.type == 1
        val stageMode = if (isOverlay) {
            "Overlay"
        } else {
            "clip"
        }
        if (mode == 1) {
            EventTracker.instance.reportReplaceClick(stageMode)
        }
        callback.showReplaceItem(
            recyclerAdapter.getItem(position).getItemView(),
            model,
            106,
            isOverlay,
            isSuccess,
            (mode == 1 && currentTab == 0)
        )
    }

    /**
     * Passes text as the change payload to RecyclerView's partial-update overload.
     */
    override fun notifyItemChanged(position: Int, text: Any?) {
        val recyclerView = findViewById<RecyclerView>(R.id.template_rc_view)!!
        recyclerView.adapter?.notifyItemChanged(position, text)
    }

    /**
     * Selects the item with needReport equal to isSuccess. When isSuccess is false it also stores
     * the position. If the state then has bubble text, it shows the overlay and sets the preview
     * rect at the cached range's mPosition, or -1 without a cache.
     */
    override fun applyViewState(
        position: Int,
        isSuccess: Boolean,
        scaleRotateViewState: ScaleRotateViewState
    ) {
        setItemSelected(position, isSuccess)
        if (!isSuccess) {
            selectedPosition = position
            if (scaleRotateViewState.textBubbleText.isNotEmpty()) {
                applyScaleRotateState(scaleRotateViewState)
                val effectCache =
                    templateService.getEffectCache(currentTab, selectedPosition, 3)
                templateService.updatePreviewRect(
                    currentTab,
                    selectedPosition,
                    3,
                    effectCache?.getRange()?.getmPosition() ?: -1
                )
            }
        }
    }

    /**
     * Refreshes the overlay only for the selected position with non-empty bubble text, using the
     * player's current time. The list row gets the text as a payload in every case.
     */
    override fun updateViewState(position: Int, scaleRotateViewState: ScaleRotateViewState) {
        if (selectedPosition == position && scaleRotateViewState.textBubbleText.isNotEmpty()) {
            applyScaleRotateState(scaleRotateViewState)
            val curTime = hostCallback.getStageController()?.playerService?.playerCurrentTime
            templateService.updatePreviewRect(
                currentTab,
                selectedPosition,
                3,
                curTime ?: -1
            )
        }
        notifyItemChanged(position, scaleRotateViewState.textBubbleText)
    }

    /**
     * A null key is ignored; otherwise the file replaces the keyed item in the current tab.
     */
    override fun replaceTemplateItem(key: String?, filePath: String) {
        key ?: return
        templateService.replaceItemFile(currentTab, key, filePath)
    }

    override fun getFilePaths(key: String) =
        templateService.getLinkedKeys(key)

    override fun getReplaceView() = hostCallback

    override fun getPlayerFakeView() = playerFakeView

    override fun refreshReplace() {
        hide(true)
    }

    fun onStageVisible() {
    }

    /**
     * Tears down the pending tip timer, then the player observer, the overlay and finally the
     * controller.
     */
    override fun release() {
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
            compositeDisposable.clear()
        }
        hostCallback.getStageController()?.playerService?.removeObserver(playerListener)
        playerFakeView.destroy()
        templateService.release()
    }

    /** StageLayout calls this before the fields exist; the init block sets the board up. */
    override fun initViews() {
    }

    /**
     * Mode sets tab bar and export visibility first; any other mode leaves the layout defaults. If
     * both item lists are empty, it shows a toast, asks the host to refresh after 500 ms, and
     * returns before the tip and overlay are set up.
     */
    private fun initBoard() {
        if (mode == 1) {
            findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.export)!!.visibility = View.VISIBLE
        } else if (mode == 2) {
            findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE
            findViewById<TextView>(R.id.export)!!.visibility = View.GONE
        }
        val clipItems = templateService.getClipItems(context)
        val collageItems = templateService.getCollageItems(context)
        // Both tabs appear only when both lists have items. Otherwise the tab bar is hidden, even
        // in mode 1.
        if (clipItems.isNotEmpty() && collageItems.isNotEmpty()) {
            findViewById<TabLayout>(R.id.tabLayout)!!.addTab(
                findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(R.string.ve_editor_replace_clip)
            )
            findViewById<TabLayout>(R.id.tabLayout)!!.addTab(
                findViewById<TabLayout>(R.id.tabLayout)!!.newTab().setText(R.string.ve_tool_subtitle_title)
            )
        } else {
            findViewById<TabLayout>(R.id.tabLayout)!!.visibility = View.GONE
        }
        val recyclerAdapter = CustomRecyclerViewAdapter()
        findViewById<RecyclerView>(R.id.template_rc_view)!!.adapter = recyclerAdapter
        findViewById<RecyclerView>(R.id.template_rc_view)!!.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                hidePopupTip()
                super.onScrollStateChanged(recyclerView, newState)
            }
        })
        // Clip items take priority, so tab 1 opens only when there are no clip items. For example,
        // 0 clips and 3 collage items opens tab 1.
        if (clipItems.isEmpty()) {
            if (collageItems.isEmpty()) {
                ToastUtils.show(context, R.string.export_vvc_no_clip_sub)
                postDelayed({ hostCallback.refreshReplaceView() }, 500)
                return
            } else {
                setTabData(1, collageItems)
            }
        } else {
            setTabData(0, clipItems)
        }
        if (mode == 1) {
            showPopupTipOnce()
        }
        setupPlayerFakeView()
    }

    /**
     * Sizes the overlay to the player surface and puts it in simple mode with rotate and scale
     * off, intercepting touches and forced visible. It is added to the preview layout only if the
     * stage controller and player service exist.
     */
    private fun setupPlayerFakeView() {
        playerFakeView.initFakeView(
            callback.getStageController()?.playerService?.surfaceSize, true
        )
        playerFakeView.setSimpleMode(true)
        playerFakeView.getScaleRotateView().setRotateEnabled(false)
        playerFakeView.getScaleRotateView().setScaleEnabled(false)
        playerFakeView.setInterceptTouchEvent(true)
        playerFakeView.setForceShowFakeView(true)
        callback.getStageController()?.playerService?.previewLayout?.addView(playerFakeView)
    }

    /**
     * The flag is written before the tip is queued, so later boards skip the tip even if the idle
     * handler never runs.
     */
    private fun showPopupTipOnce() {
        if (EditorPrefs.getBoolean("template_mode_show_popup_tip", false)) {
            return
        }
        EditorPrefs.putBoolean("template_mode_show_popup_tip", true)
        // Add the tip once the layout is idle, then hide it after a few seconds
        Looper.myQueue().addIdleHandler(MessageQueue.IdleHandler {
            popupTipView.id = View.generateViewId()
            val layoutParams = ConstraintLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                DimensionUtils.dpToPixel(34F)
            )
            // Anchors the tip above the list's start edge, 4dp up and 12dp in, at a fixed 34dp
            // height.
            layoutParams.startToStart = R.id.template_rc_view
            layoutParams.bottomToTop = R.id.template_rc_view
            layoutParams.bottomMargin = DimensionUtils.dpToPixel(4F)
            layoutParams.marginStart = DimensionUtils.dpToPixel(12F)

            popupTipView.layoutParams = layoutParams
            findViewById<ConstraintLayout>(R.id.ctl_root)!!.addView(popupTipView)
            // Also selects item 0 with reporting, so the first item's replace UI opens together
            // with the tip.
            setItemSelected(0, true)
            val disposable = Single.just(true)
                .delay(4, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Consumer<Boolean> {
                    override fun accept(aBoolean: Boolean) {
                        hidePopupTip()
                    }
                })
            compositeDisposable.add(disposable)
            // Returning false removes the idle handler, so this body runs only once.
            false
        })
    }

    /**
     * A tab switch dismisses the tip and loads that tab's items from the controller; a null tab
     * falls back to index 0.
     */
    private fun bindListeners() {
        findViewById<TabLayout>(R.id.tabLayout)!!.addOnTabSelectedListener(object :
            TabLayout.OnTabSelectedListener {
            override fun onTabReselected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabSelected(tab: TabLayout.Tab?) {
                hidePopupTip()
                val index = tab?.position ?: 0
                val data = templateService.getItemsByMode(index, context)
                lastTab = currentTab
                setTabData(index, data)
            }
        })
        ClickUtils.bindClick(object : ClickUtils.OnClickCallback<View> {
            override fun onClick(view: View) {
                playerFakeView.hideFakeView()
                hidePopupTip()
                AnimUtils.playClickAnim(view)
                reportExportClick()
                // Open the export panel with full export switched off, then restore the flag
                val fullExportEnabled = FullExportConfig.enabled
                FullExportConfig.enabled = false
                callback.getStageController()?.hoverService?.showExportView(true)
                // The flag is restored as soon as showExportView returns, so only work done during
                // that call sees it as false.
                FullExportConfig.enabled = fullExportEnabled
            }
        }, findViewById<TextView>(R.id.export))

        // Paired with removeObserver in release().
        callback.getStageController()?.playerService?.addObserver(playerListener)
    }

    private fun hidePopupTip() {
        popupTipView.dismiss()
    }

    /**
     * Accepts only tabs 0 and 1: tab 0 lays the list out horizontally and tab 1 vertically. Any
     * other index changes only currentTab and leaves the layout, data and empty state as they are.
     */
    private fun setTabData(
        tab: Int,
        data: List<RecyclerItemAdapter<TemplateReplaceItemModel>>
    ) {
        currentTab = tab
        if (tab == 0) {
            findViewById<RecyclerView>(R.id.template_rc_view)!!.layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        } else if (tab == 1) {
            findViewById<RecyclerView>(R.id.template_rc_view)!!.layoutManager =
                LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        } else {
            return
        }
        (findViewById<RecyclerView>(R.id.template_rc_view)!!.adapter as CustomRecyclerViewAdapter).setData(
            data
        )
        setEmptyStatusIfNoData(tab)
    }

    /**
     * With items, it hides the empty icon and shows a tip text chosen by mode and tab; mode 1 on
     * tab 1 then hides the tip again. Without items, only the empty icon shows.
     */
    private fun setEmptyStatusIfNoData(tab: Int) {
       val recyclerView = findViewById<RecyclerView>(R.id.template_rc_view)!!
       val adapter = recyclerView.adapter ?: return
        if (adapter.itemCount > 0) {
            findViewById<ImageView>(R.id.template_empty_icon)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tabTips)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.tabTips)!!.text = if (mode == 2) {
                if (tab == 0) {
                    AppContextUtils.getContext()
                        .getString(R.string.ve_editor_template_replace_clip_collage)
                } else {
                    AppContextUtils.getContext().getString(R.string.ve_editor_template_replace_subtitle)
                }
            } else {
                // Outside mode 2, tab 1 gets an empty tip text.
                if (tab == 0) {
                    AppContextUtils.getContext().getString(R.string.ve_editor_template_click_replace)
                } else {
                    ""
                }
            }
            if (mode == 1 && tab == 1) {
                findViewById<TextView>(R.id.tabTips)!!.visibility = View.GONE
            }
        } else {
            findViewById<TextView>(R.id.tabTips)!!.visibility = View.GONE
            findViewById<ImageView>(R.id.template_empty_icon)!!.visibility = View.VISIBLE
        }
        // The list gets a 42dp top margin only on tab 0 while the tab bar is gone, and 0
        // otherwise; for example, mode 2 on tab 0 gets 42dp. layoutParams is reassigned only when
        // the margin actually changes.
        val layoutParams4tplView = findViewById<RecyclerView>(R.id.template_rc_view)!!.layoutParams
        if (layoutParams4tplView is ConstraintLayout.LayoutParams) {
            var newTopMargin = 0
            if (findViewById<TabLayout>(R.id.tabLayout)!!.visibility == View.GONE && tab == 0) {
                newTopMargin = DpConverter.dpToPx(context, 42F)
            }
            if (newTopMargin != layoutParams4tplView.topMargin) {
                layoutParams4tplView.topMargin = newTopMargin
                findViewById<RecyclerView>(R.id.template_rc_view)!!.layoutParams =
                    layoutParams4tplView
            }
        }
    }

    /**
     * The overlay is shown only in mode 1; in other modes this call does nothing.
     */
    private fun applyScaleRotateState(state: ScaleRotateViewState) {
        if (mode == 1) {
            playerFakeView.showFakeView(state)
        }
    }

    /**
     * Sends the plain export click first, then the home export event. That event uses the template
     * name ("" without a mode service), "Pro" only when templateType is 1 and "Free" otherwise,
     * plus the vvc id, template id and category.
     */
    private fun reportExportClick() {
        EventTracker.instance.reportExportClick()
        val mode = callback.getModeService()?.getTemplateName() ?: ""
        val vvcId = EditorServiceFacade.getVvcId()
        val templateId = IapNativeRouter.getTemplateId()
        val category = IapNativeRouter.getCategory()
        val proPrice = if (callback.getModeService()?.templateType == 1) {
            "Pro"
        } else {
            "Free"
        }
        EventTracker.instance.reportHomeExport(
            mode, vvcId, proPrice, templateId, category
        )
    }

    /**
     * From tab 0, Next moves to tab 1 when there are collage items. From tab 1, or with no collage
     * items, it starts export, but only if a host activity exists.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNext(titleNextEvent: TitleNextEvent) {
        if (currentTab != 1) {
            val collageItems = templateService.getCollageItems(context)
            if (collageItems.isEmpty()) {
                hostCallback.getHostActivity()?.let { templateService.startExport(it) }
            } else {
                lastTab = currentTab
                setTabData(1, collageItems)
            }
        } else {
            hostCallback.getHostActivity()?.let { templateService.startExport(it) }
        }
    }

    /**
     * Back reloads tab 0 with the clip items, or asks the host to refresh the replace view when
     * there are none.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onBack(titleBackEvent: TitleBackEvent) {
        val clipItems = templateService.getClipItems(context)
        if (clipItems.isEmpty()) {
            hostCallback.refreshReplaceView()
        } else {
            lastTab = currentTab
            setTabData(0, clipItems)
        }
    }

}
