/*
 * Loads glitch effect templates for the stage view and tracks which effect is being edited. When
 * the network is up it fetches them remotely; otherwise it reads locally installed ones.
 * loadRemoteTemplates fetches FX template groups and passes them to applyTemplatePackages, which
 * caches them in groupPackageMap. That step then shows either every template or the group tabs
 * headed by a shared All group. A failed or empty fetch falls back to loadLocalTemplates. Group
 * selection reads from the cache or fetches one group's templates. A hidden delete button reports
 * the deletion and removes the effect at effectIndex.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout

import androidx.core.content.ContextCompat

import io.reactivex.Observable

import com.dordeno.mobile.component.template.TemplateManager
import com.dordeno.mobile.component.template.model.FromType
import com.dordeno.mobile.component.template.model.XytInfo
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.time.TimeUtils
import com.dordeno.mobile.platform.template.TemplateService
import com.dordeno.mobile.platform.template.api.TemplateApi
import com.dordeno.mobile.platform.template.api.TemplateCategory
import com.dordeno.mobile.platform.template.db.TemplateConverter
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.mobile.platform.template.entity.TemplateItem
import com.dordeno.mobile.supertimeline.bean.SegmentBean
import com.dordeno.vivacut.editor.EditorAnalytics
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.stage.effect.base.BaseEffectPresenter
import com.dordeno.vivacut.editor.stage.effect.collage.overlay.OverlayItem
import com.dordeno.vivacut.editor.widget.template.TemplatePackageItem
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.xiaoying.sdk.editor.action2.EditorOperateManager
import com.dordeno.xiaoying.sdk.editor.cache.EffectDataModel

abstract class GlitchTemplateBasePresenter(effectIndex: Int, mEffectAPI: EditorOperateManager, mvpView: GlitchStageView2)
    : BaseEffectPresenter<GlitchStageView2>(mEffectAPI, mvpView, effectIndex) {

    /**
     * Read when the delete button is clicked and by getCurEditEffectIndex, so a later change here
     * applies to the next removal.
     */
    var effectIndex = effectIndex
    override fun getCurEditEffectIndex(): Int {
        return effectIndex
    }

    fun findSelectedGlitchIndex(): Int {
        val path = curEditEffectPath
        val glitchModelList = getMvpView().glitchModelList
        // Compares curEditEffectPath with each model's path and returns the first match. No match
        // gives 0, the same result as a match at the first entry.
        for (i in glitchModelList.indices) {
            if (glitchModelList[i].path == path) {
                return i
            }
        }
        return 0
    }

    abstract val curEditEffectPath: String?
    abstract fun setEffectDataModel(effectDataModel: EffectDataModel?)
    abstract override fun release()
    abstract fun refreshEffectView()
    abstract val curEffectDataModel: EffectDataModel?
    abstract fun applyGlitchModel(model: OverlayItem?)
    override fun removeEffectAt(effectIndex: Int) = super.removeEffectAt(effectIndex)
    abstract fun seekToTime(time: Long, isDraging: Boolean)
    var selectedTemplateIndex = -1

    @SuppressLint("CheckResult")
    fun loadRemoteTemplates(showTemplateList: Boolean) {
        // Offline, no request is made and the local templates are shown instead.
        if (!NetworkUtils.isNetworkAvailable(false)) {
            loadLocalTemplates()
            return
        }
        TemplateApi
                .fetchTemplateGroups(TemplateCategory.FX, TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode(), null)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({

                    // A null or empty map counts as a failure: local templates are shown and the
                    // error is reported with an empty message.
                    if (it == null || it!!.isEmpty()) {
                        loadLocalTemplates()
                        EditorAnalytics.reportTemplateDataError("api/rest/tc/getSpecificTemplateGroup", TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode(), TemplateCategory.FX.value, "")
                        return@subscribe
                    }

                    applyTemplatePackages(it, showTemplateList)

                }, {
                    // A request error takes the same fallback and reports the throwable's message.
                    loadLocalTemplates()
                    EditorAnalytics.reportTemplateDataError("api/rest/tc/getSpecificTemplateGroup", TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode(), TemplateCategory.FX.value, it.message)

                })
    }

    /**
     * Set inside the worker map step, so calls made before a first local load has built its list
     * still start a second load.
     */
    var localTemplatesLoaded = false
    private var allGroupWrapper: TemplatePackageItem? = null


    @SuppressLint("CheckResult")
    private fun loadLocalTemplates() {
        if (localTemplatesLoaded) {
            return
        }
        Observable.just(true)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.schedulers.Schedulers.io())
                .map(io.reactivex.functions.Function<Boolean, ArrayList<TemplateItem?>> { aBoolean: Boolean ->
                    val localTemplateList: HashMap<Long, XytInfo> = TemplateManager.getXytInfoMap()
                    val templateItems = java.util.ArrayList<TemplateItem?>()
                    for (xytInfo in localTemplateList.values) {
                        // Keeps only entries whose fromType equals the Local value and whose
                        // templateType is 6.
                        if (xytInfo.fromType == FromType.Local.value()
                                && xytInfo.templateType == 6) {
                            templateItems.add(TemplateItem(xytInfo))
                        }
                    }
                    localTemplatesLoaded = true
                    templateItems
                })
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(io.reactivex.functions.Consumer<ArrayList<TemplateItem?>> { localTemplateItems: ArrayList<TemplateItem?> ->
                    val groupList = java.util.ArrayList<TemplatePackageItem?>()
                    // The tabs get only the shared All group while the list shows the local items;
                    // errors from this chain are dropped and leave the view unchanged.
                    groupList.add(0, getOrCreateAllGroup())
                    getMvpView().showOverlayList(groupList)
                    getMvpView().showTemplateList(localTemplateItems)
                }, { })
    }


    /**
     * Maps each group to its templates from the last applied non-empty remote result. Insertion
     * order sets the order of the tabs and of the merged All list.
     */
    private val groupPackageMap = LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>()
    private fun applyTemplatePackages(templatePackageListMap: LinkedHashMap<QETemplatePackage, ArrayList<TemplateItem>>, showTemplateList: Boolean) {
        // An empty map leaves both the cache and the view unchanged.
        if (templatePackageListMap.keys.size == 0) {
            return
        }
        // The old cache is replaced rather than merged, so a group missing from the newer result
        // disappears.
        groupPackageMap.clear()
        groupPackageMap.putAll(templatePackageListMap)

        // Shows every group's templates flattened in order without rebuilding tabs. For example,
        // groups of 3 and 2 templates give one list of 5.
        if (showTemplateList) {
            val templateItems = ArrayList<TemplateItem>()
            for (item in groupPackageMap.values) {
                templateItems.addAll(item)
            }
            getMvpView().showTemplateList(templateItems)
        } else {
            val packageItems = ArrayList<TemplatePackageItem>()
            for (item in templatePackageListMap.keys) {
                val packageItem = TemplatePackageItem(item)
                // Relies on TemplatePackageItem equality, so packages that compare equal produce a
                // single tab.
                if (packageItems.contains(packageItem)) continue
                packageItems.add(packageItem)
            }
            // The All group goes first at index 0. refreshAllTemplates then shows the merged list
            // from the cache just filled.
            packageItems.add(0, getOrCreateAllGroup())
            getMvpView().showOverlayList(packageItems)
            refreshAllTemplates()
        }
    }

    /**
     * Built once with a null package and marked selected. The same instance is reused, so both
     * load paths put the same object at index 0.
     */
    private fun getOrCreateAllGroup(): TemplatePackageItem {
        if (allGroupWrapper == null) {
            allGroupWrapper = TemplatePackageItem(null)
            allGroupWrapper!!.setSelected(true)
        }
        return allGroupWrapper as TemplatePackageItem
    }


    var selectedGroupIndex = -1
    /**
     * The All tab shows the merged cache. Any other group is served from the cache when present
     * and fetched by groupCode otherwise; that code is null when groupItem is null.
     */
    fun onTemplateGroupSelected(isAllGroup: Boolean, groupItem: QETemplatePackage?) {
        if (isAllGroup) {
            refreshAllTemplates()
            return
        }
        if (groupPackageMap.isEmpty()) {
            loadChildTemplates(groupItem?.groupCode)
            return
        }
        // The package object itself is the key, so this hits only when groupItem equals a cached
        // key.
        val templateItemList = groupPackageMap[groupItem]
        if (templateItemList == null) {
            loadChildTemplates(groupItem?.groupCode)
        } else {
            getMvpView().showTemplateList(templateItemList)
        }
    }

    @SuppressLint("CheckResult")
    private fun loadChildTemplates(groupCode: String?) {
        TemplateApi
                .fetchTemplatesByGroup(groupCode, TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode())
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({
                    // The fetched group is converted to FX items and shown but never added to
                    // groupPackageMap, so selecting it again fetches again; errors are ignored.
                    val newTemplateItemList = TemplateConverter.convert(it, TemplateCategory.FX)
                    getMvpView().showTemplateList(newTemplateItemList)
                }, { })
    }

    private fun refreshAllTemplates() {
        // With no cache yet, this loads with showTemplateList true. That path does not call back
        // here, so no loop forms; offline it shows local templates instead.
        if (groupPackageMap.isEmpty()) {
            loadRemoteTemplates(true)
            return
        }
        // 合并所有组的模板列表
        val compoundList = java.util.ArrayList<TemplateItem>()
        for (itemList in groupPackageMap.values) {
            compoundList.addAll(itemList)
        }
        getMvpView().showTemplateList(compoundList)
    }

    /**
     * Set only by createDeleteButton, so showDeleteButton and hideDeleteButton do nothing before
     * it has run.
     */
    protected var deleteButtonLayout: RelativeLayout? = null
        private set

    /**
     * Builds a wrap-content layout pinned to the parent's bottom end and raised by the stage
     * height plus 3dp, holding the icon with 15/6/16/6dp margins. It starts GONE, and each call
     * replaces the stored layout, so show and hide affect only the latest one.
     */
    open fun createDeleteButton(context: Context): RelativeLayout {
        deleteButtonLayout = RelativeLayout(context)
        val layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        deleteButtonLayout!!.setBackgroundResource(R.drawable.editor_glitch_delete_btn_gradient_bg)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_END)
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
        layoutParams.setMargins(0, 0, 0, context.resources.getDimension(R.dimen.editor_stage_normal_height).toInt() + DimenUtils.dpToPixel(3f))
        deleteButtonLayout!!.layoutParams = layoutParams

        val deleteIcon = ImageView(context)
        val iconParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        iconParams.setMargins(DimenUtils.dpToPixel(15f), DimenUtils.dpToPixel(6f), DimenUtils.dpToPixel(16f), DimenUtils.dpToPixel(6f))
        deleteIcon.layoutParams = iconParams
        deleteIcon.background = ContextCompat.getDrawable(AppContextHolder.getIns(), R.drawable.editor_common_delete_icon)
        deleteButtonLayout!!.addView(deleteIcon)
        deleteButtonLayout!!.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Tracking runs only when TemplateService has an instance. A null template name is
                // reported as an empty string along with groupName.
                if (TemplateService.getInstance() != null) {
                    var selectedTemplateName = TemplateService.getInstance().getTemplateName(curEditEffectPath, AppContextHolder.getIns().resources.configuration.locale)
                    if (selectedTemplateName == null) {
                        selectedTemplateName = ""
                    }
                    GlitchEventTracker.trackDelete(selectedTemplateName, groupName)
                }
                // On click, the current-effect flag is cleared first, then playback is paused,
                // then the effect at the present effectIndex is removed.
                setCurrentEffectFlag(false)
                getMvpView().pause()
                removeEffectAt(effectIndex)
            }
        })
        deleteButtonLayout!!.visibility = View.GONE
        return deleteButtonLayout as RelativeLayout
    }

    fun showDeleteButton() {
        deleteButtonLayout?.visibility = View.VISIBLE
    }

    fun hideDeleteButton() {
        deleteButtonLayout?.visibility = View.GONE
    }

    val deleteButtonView: RelativeLayout?
        get() = deleteButtonLayout

    val groupName: String
        get() {
            // Maps groupId to a tracking label: 20 is overlay, 3 text, 6 clip and 8 sticker, while
            // any other id gives an empty string.
            when (groupId) {
                20 -> return "overlay"
                3 -> return "text"
                6 -> return "clip"
                8 -> return "sticker"
                else -> {
                }
            }
            return ""
        }

    /**
     * Does nothing here; subclasses can override it to react when the clip changes from oldClip to
     * newClip.
     */
    open fun onTimelineChanged(oldClip: SegmentBean?, newClip: SegmentBean?) {
        // nothing to do here
    }

    /**
     * Sets the range of the effect at index on the timeline (moveEffectAt); isMove tells a move from a trim, and
     * undoable is false for the end that follows the playhead after a hold, part of the hold's add.
     */
    fun updateEffectRange(index: Int, start: Int, length: Int, isMove: Boolean, undoable: Boolean = true) {
        moveEffectAt(index, start, length, isMove, undoable)
    }

    /**
     * True until a non-empty remote result has been applied to the cache.
     */
    val isTemplateMapEmpty: Boolean
        get() = groupPackageMap.isEmpty()
}
