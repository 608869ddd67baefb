/*
 * A LinearLayout that shows a tab strip of template groups above a horizontal RecyclerView of
 * templates. A tapped template passes through checks in a fixed order. Locked templates are handed
 * to the listener. Templates with missing files go through permission, version and network checks
 * and are then downloaded. Non-pro users who have not yet shared are sent to a share dialog for
 * free-list templates. All other templates are applied directly. Selection is held only in
 * selectedFilePath, which the adapter reads through isSelected. setupGroups must run first,
 * because it stores the Activity and installs both listeners.
 */
package com.dordeno.vivacut.editor.widget.template.widget

import android.app.Activity
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.LifecycleObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.platform.template.download.TemplateManager
import com.dordeno.mobile.platform.template.download.TemplateDownloader.TemplateDownloadListener
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.share.ShareConfig
import com.dordeno.vivacut.editor.share.ShareDialog
import com.dordeno.vivacut.editor.share.ShareTracker
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionAnalytics
import com.dordeno.vivacut.editor.stage.clipedit.transition.TransitionHelper
import com.dordeno.vivacut.editor.stage.effect.base.EffectEditorPrefs
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker
import com.dordeno.vivacut.editor.upgrade.UpgradeChecker
import com.dordeno.vivacut.editor.util.XytInfoUtils
import com.dordeno.vivacut.editor.widget.template.TemplateDownloadState
import com.dordeno.vivacut.editor.widget.template.TemplateFocusModel
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.sns.share.ShareItemResources
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils
import com.dordeno.sns.base.share.ShareListener
import java.lang.ref.WeakReference

/**
 * 模板面板：顶部分组标签 + 横向模板列表
 */
class TemplatePanel(context: Context, attributes: AttributeSet?) : LinearLayout(context, attributes), LifecycleObserver {

    /**
     * Host callbacks. Every path that applies a selection calls onTemplateChosen first, but
     * onTemplateChosen can also fire without a selection.
     */
    interface OnTemplateListener {
        /**
         * Fired for tab taps, and with (true, null) when updateFromModel gets an original model.
         */
        fun onGroupSelected(grouped: Boolean, packages: QETemplatePackage?)

        /**
         * Called only for taps on templates that TemplateLockChecker reports as locked; the panel
         * changes no selection in that case.
         */
        fun onTemplateSelected(templateChild: TemplateItem?, itemPosition: Int)

        /**
         * eventPage comes from notifyTemplateEvent: 1 when a download starts, 2 after it
         * completes, 3 on failure. template is the lock state from TransitionHelper.
         */
        fun onTemplateEvent(eventPage: Int, template: Boolean, title: String?)

        /**
         * Also called when the share dialog is cancelled, in which case no row is selected.
         */
        fun onTemplateChosen(templateChild: TemplateItem?)
    }

    /**
     * With attachToRoot true, inflate returns this panel itself, so the lookups below search the
     * inflated children.
     */
    private val contentView: View = LayoutInflater.from(context).inflate(
        R.layout.editor_template_tab_panel_layot, this, true
    )
    /**
     * The !! throws during construction if the layout lacks these ids.
     */
    private val tabThemeLayout: TabThemeLayout = contentView.findViewById<TabThemeLayout>(R.id.tab_theme)!!
    private val templateRecycler: RecyclerView = contentView.findViewById<RecyclerView>(R.id.rv_template)!!
    private val templateAdapter = TemplateAdapter(context)
    /**
     * Fetched from ServiceLocator on first use and then reused.
     */
    private var permissionDialog: IPermissionDialog? = null
    /**
     * Empty means no selection. Otherwise it is compared with each row's xytInfo.filePath.
     */
    private var selectedFilePath: String = ""
    /**
     * Starts empty, so the permission and share flows return silently until setupGroups supplies
     * an Activity.
     */
    private var activityRef: WeakReference<Activity> = WeakReference(null)
    var listener: OnTemplateListener? = null

    init {
        templateRecycler.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        templateRecycler.adapter = templateAdapter
    }

    /**
     * Each call replaces the tab listener and the adapter listener, so only the latest listeners
     * receive events.
     */
    fun setupGroups(groupList: ArrayList<TemplatePackageItem?>, activity: Activity) {
        activityRef = WeakReference(activity)
        tabThemeLayout.updateTemplates(groupList, false)
        tabThemeLayout.setListener(object : TabThemeLayout.TemplateSelectListener {
            override fun onTemplateSelected(grouped: Boolean, packages: QETemplatePackage?) {
                listener?.onGroupSelected(grouped, packages)
            }
        })
        templateAdapter.listener = object : TemplateAdapter.TemplateActionListener {
            // Checks run in this order. A locked template that is also missing its file only
            // reaches onTemplateSelected and is never downloaded.
            override fun onItemClick(position: Int, templateChild: TemplateItem) {
                val locked = TemplateLockChecker.isTemplateLocked(templateChild.templateInfo)
                if (locked) {
                    listener?.onTemplateSelected(templateChild, position)
                    return
                }
                if (XytInfoUtils.isMissingFile(templateChild.xytInfo)) {
                    checkPermissionForTemplate(position, templateChild)
                    return
                }
                // The share gate has three conditions: not a pro user, the ttid is in the free
                // list, and the share reward flag is not yet set.
                if (!IapRouter.isProUser() && TransitionHelper.isInFreeList(templateChild.xytInfo.ttidHexStr)
                    && !EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)
                ) {
                    showShareUnlockDialog(position, templateChild)
                    return
                }
                listener?.onTemplateChosen(templateChild)
                applyTemplateSelection(position, templateChild)
            }

            override fun isSelected(templateChild: TemplateItem): Boolean {
                // Rows without xytInfo are never shown as selected; otherwise the paths must match
                // exactly.
                val filePath = templateChild.xytInfo?.filePath ?: return false
                return selectedFilePath.contentEquals(filePath)
            }

            override fun isVipTemplate(templateCode: String?): Boolean {
                return TemplateLockChecker.isLockedByGroup(templateCode, null, false)
            }

            override fun needsUnlock(templateCode: String?, groupCode: String?): Boolean {
                return TemplateLockChecker.isLockedByCodes(templateCode, groupCode)
            }

            // True under the same three conditions that send a tap to the share dialog.
            override fun isPurchased(templateCode: String): Boolean {
                return !IapRouter.isProUser() && !EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)
                    && TransitionHelper.isInFreeList(templateCode)
            }
        }
    }

    val adapter: TemplateAdapter
        get() = templateAdapter

    /**
     * Looks the item up by template code and returns silently if the code is null, not found, or
     * has no matching row. Unlike a tap, this path checks neither locks nor the share gate.
     */
    fun selectTemplateByFilePath(templateCode: String?) {
        if (templateCode == null) return
        val index = templateAdapter.indexOfTemplateCode(templateCode)
        if (index == -1) return
        val templateChild = templateAdapter.dataList.getOrNull(index) ?: return
        val missingFile = XytInfoUtils.isMissingFile(templateChild.xytInfo)

        if (missingFile) {
            // The download callback applies the selection later, but this path does not scroll to
            // the row.
            checkPermissionForTemplate(index, templateChild)
            return
        }

        listener?.onTemplateChosen(templateChild)
        applyTemplateSelection(index, templateChild)
        // The cast relies on the LinearLayoutManager installed in init.
        val layoutManager = templateRecycler.layoutManager as LinearLayoutManager
        // Posted to the RecyclerView's queue to run 100 ms later instead of running now.
        templateRecycler.postDelayed(ScrollToPositionTask(layoutManager, this@TemplatePanel, templateChild, index), 100)
    }

    private fun checkPermissionForTemplate(position: Int, templateChild: TemplateItem) {
        val activity = activityRef.get() ?: return
        if (permissionDialog == null) {
            permissionDialog = ServiceLocator.getService(IPermissionDialog::class.java)
        }
        // If the Activity is gone nothing happens, and a denial is ignored.
        permissionDialog?.checkPermission(activity, object : PermissionCallback {
            override fun onGrant() {
                // A missing templateInfo is checked as version 0. The download is skipped only
                // when the version is unsupported and checkUpgrade returns true.
                if (ClipUtils.isVersionUnsupported(templateChild.templateInfo?.version ?: 0) &&
                    UpgradeChecker.checkUpgrade(activity)
                ) return
                downloadWithNetworkCheck(position, templateChild)
            }

            override fun onDenied() {}
        })
    }

    private fun downloadWithNetworkCheck(position: Int, templateChild: TemplateItem) {
        // When offline, a toast is shown and neither the event nor the download starts.
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.show(VivaBaseApplication.getInstance(), R.string.ve_network_inactive, 0)
            return
        }
        templateChild.templateInfo?.let { info ->
            notifyTemplateEvent(info.titleFromTemplate, info.templateCode, 1)
        }
        TemplateManager.getInstance().download(
            templateChild,
            object : TemplateDownloadListener {
                // Only the tapped row is refreshed, with a partial payload that carries the
                // progress, so the whole list is not rebound.
                override fun onProgress(templateChild: TemplateItem) {
                    templateAdapter.notifyItemChanged(
                        position,
                        TemplateDownloadState(true, templateChild.progress, templateChild.templateInfo?.downUrl)
                    )
                }

                override fun onDownloaded(templateChild: TemplateItem) {
                    val xytInfo = templateChild.xytInfo
                    // The share gate is checked again once the file exists. Event 2 is sent before
                    // the dialog opens in the gated case, and after the selection is applied
                    // otherwise.
                    if (!IapRouter.isProUser() && TransitionHelper.isInFreeList(xytInfo?.ttidHexStr)
                        && !EffectEditorPrefs.getPrefs().getBoolean("has_share_to_free_use", false)
                    ) {
                        templateChild.templateInfo?.let { info ->
                            notifyTemplateEvent(info.titleFromTemplate, info.templateCode, 2)
                        }
                        showShareUnlockDialog(position, templateChild)
                        return
                    }
                    listener?.onTemplateChosen(templateChild)
                    applyTemplateSelection(position, templateChild)
                    templateChild.templateInfo?.let { info ->
                        notifyTemplateEvent(info.titleFromTemplate, info.templateCode, 2)
                    }
                }

                override fun onFailed(templateChild: TemplateItem, errorCode: Int, errorMsg: String) {
                    // Resets the row's payload without a progress value, then reports event 3 and
                    // logs the error code as a string together with the message.
                    templateAdapter.notifyItemChanged(position, TemplateDownloadState(true, templateChild.templateInfo?.downUrl))
                    templateChild.templateInfo?.let { info ->
                        notifyTemplateEvent(info.titleFromTemplate, info.templateCode, 3)
                        TransitionAnalytics.logDownloadError(info.titleFromTemplate,
                            TransitionHelper.isTemplateLocked(info.templateCode), errorCode.toString(), errorMsg)
                    }
                }
            })
    }

    private fun showShareUnlockDialog(position: Int, templateChild: TemplateItem) {
        val activity = activityRef.get() ?: return
        // A one-element array lets the anonymous listener change the flag, so the reward is
        // granted at most once per dialog even if onSuccess fires repeatedly.
        val rewarded = BooleanArray(1)
        val dialog = ShareDialog(
            activity,
            ShareConfig.companion.getShareIconIds(DeviceUserRouter.getCountryCode()),
            ShareConfig.companion.getShareLink(DeviceUserRouter.getCountryCode()),
            object : ShareListener {
                override fun onSuccess(snsType: Int) {
                    if (!rewarded[0]) {
                        rewarded[0] = true
                        // Once set, this flag turns off the share gate for later taps and
                        // downloads, and makes isPurchased return false.
                        EffectEditorPrefs.getPrefs().setBoolean("has_share_to_free_use", true)
                        listener?.onTemplateChosen(templateChild)
                        applyTemplateSelection(position, templateChild)
                        // The network name is resolved from the sns type only for tracking.
                        val shareName = VivaBaseApplication.getInstance().getString(ShareItemResources.getNameIdBySnsType(snsType))
                        ShareTracker.trackDialogClick("transition", shareName)
                    }
                }

                // The listener is told about the template, but the reward flag and the selection
                // stay unchanged.
                override fun onCancel(snsType: Int) {
                    listener?.onTemplateChosen(templateChild)
                }

                override fun onError(snsType: Int, code: Int, errorMsg: String) {
                    // 分享失败时重新显示分享弹窗，不调用 onTemplateChosen
                    showShareUnlockDialog(position, templateChild)
                }

                override fun onShareStart(snsType: Int) {
                    // 重新显示分享弹窗，不调用 onTemplateChosen
                    showShareUnlockDialog(position, templateChild)
                }
            })
        dialog.showDialog()
        ShareTracker.trackDialogShow("transition")
    }

    /**
     * Marks the new row as selected, then clears the old one. Example: with the row at 3 selected,
     * a tap on 5 sends the selected payload to row 5, the unselected payload to row 3, and stores
     * row 5's path. If nothing was selected, or the old path is no longer in the list, the whole
     * list is refreshed instead.
     */
    private fun applyTemplateSelection(position: Int, templateChild: TemplateItem) {
        templateAdapter.notifyItemChanged(
            position,
            TemplateDownloadState(true, true, templateChild.templateInfo?.downUrl)
        )
        if (!TextUtils.isEmpty(selectedFilePath)) {
            val selectedIndex: Int = templateAdapter.indexOfFilePath(selectedFilePath)
            if (selectedIndex < 0) {
                templateAdapter.notifyDataSetChanged()
            } else if (selectedIndex != position) {
                templateAdapter.notifyItemChanged(
                    selectedIndex,
                    TemplateDownloadState(false, templateChild.templateInfo?.downUrl)
                )
            }
        } else {
            templateAdapter.notifyDataSetChanged()
        }
        // Must come after the lookup above, which searches for the previous path.
        selectedFilePath = templateChild.xytInfo.filePath
    }

    /**
     * Keeps the view on the current selection after new data arrives. If the selection is not in
     * the new list (index −1), it scrolls to 0.
     */
    fun showTemplates(templateInfo: ArrayList<TemplateItem>) {
        templateAdapter.updateData(templateInfo)
        var scrollPosition = templateAdapter.indexOfFilePath(selectedFilePath)
        if (scrollPosition < 0) scrollPosition = 0
        templateRecycler.scrollToPosition(scrollPosition)
    }

    /**
     * Always returns to the start, whatever is selected.
     */
    fun replaceTemplates(templateInfo: ArrayList<TemplateItem>) {
        templateAdapter.updateData(templateInfo)
        templateRecycler.scrollToPosition(0)
    }

    /**
     * A null code leaves the current tab unchanged.
     */
    fun setSelectByGroupCode(groupCode: String?) {
        if (groupCode != null) {
            tabThemeLayout.setSelected(groupCode)
        }
    }

    /**
     * 根据 [TemplateFocusModel] 刷新面板状态：
     * - 原始特效组 → 选中第一个分组并通知监听方
     * - 其他组 → 切换到指定组，滚动到当前模板
     * 随后记录 selectedFilePath，需要时刷新列表
     */
    fun updateFromModel(model: TemplateFocusModel, refresh: Boolean) {
        if (model.isOriginal()) {
            // The original case selects the first tab by index, not by code.
            tabThemeLayout.setSelected(0)
            listener?.onGroupSelected(true, null)
        } else {
            tabThemeLayout.setSelected(model.groupCode)
            val index = templateAdapter.indexOfFilePath(model.templatePath)
            // The list scrolls only if the path is present in the current data.
            if (index > -1) {
                templateRecycler.scrollToPosition(index)
            }
        }
        // Stored in both cases. Rows that are already bound keep their old highlight until refresh
        // is true or the list is notified some other way.
        selectedFilePath = model.templatePath
        if (refresh) {
            templateAdapter.notifyDataSetChanged()
        }
    }

    fun refreshAdapter() {
        templateAdapter.notifyDataSetChanged()
    }

    private fun notifyTemplateEvent(templateTitle: String, templateCode: String?, eventType: Int) {
        // The lock state comes from TransitionHelper, not from TemplateLockChecker as in the tap
        // checks.
        val locked = TransitionHelper.isTemplateLocked(templateCode)
        listener?.onTemplateEvent(eventType, locked, templateTitle)
    }

    companion object
}
