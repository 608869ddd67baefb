/*
 * Shows project templates as a full-screen vertical pager, one video per page, with the author,
 * description, duration, scene count and a use button that reflects each template's lock state.
 * The template list is read from the shared ProjectTemplateDataMgr map by category id; when a
 * template id extra is given, that single template is fetched first and stored under the empty
 * category before the views are built. When a scroll settles on a page, the detail panel is
 * rebound, the video is reloaded and neighbours are preloaded, and a slide is reported. The use
 * button leads to a rewarded-ad unlock, a pro purchase or a direct dispatch of the template's JSON
 * event. EventBus download and load events toggle the use button's clickability and a loading
 * dialog.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Looper
import android.os.MessageQueue
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import io.reactivex.Observer
import io.reactivex.Single
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NumberUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.mobile.component.utils.click.ViewClickHelper
import com.dordeno.mobile.component.utils.image.ImageLoader
import com.dordeno.mobile.component.utils.time.TimeUtils
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.mobile.platform.support.api.model.BannerConfig.Item
import com.dordeno.mobile.platform.template.api.TemplateApi
import com.dordeno.mobile.platform.template.api.model.ProjectTemplateItem
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse.DataBean.Data
import com.dordeno.vivacut.device.AppStateModel
import com.dordeno.vivacut.editor.R
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr
import com.dordeno.vivacut.editor.projecttemplate.extend.TemplateExtendParser
import com.dordeno.vivacut.editor.projecttemplate.helper.SwipeUpAnimtorHelper
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewAdapter.ItemHolder
import com.dordeno.vivacut.editor.projecttemplate.preview.dialog.ProjectTemplateUpgradeDialog
import com.dordeno.vivacut.editor.promotion.editor.EditorPromotionTodo
import com.dordeno.vivacut.editor.unlock.RewardAdTracker
import com.dordeno.vivacut.editor.unlock.TemplateLockChecker
import com.dordeno.vivacut.editor.unlock.UnlockDialogHelper
import com.dordeno.vivacut.editor.util.EditorPreferences
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper
import com.dordeno.vivacut.router.app.AppRouter
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.vivacut.router.editor.IEditorService
import com.dordeno.vivacut.router.editor.VideoEditorNavigator
import com.dordeno.vivacut.router.editor.download.DownloadEvent
import com.dordeno.vivacut.router.editor.download.DownloadTracker
import com.dordeno.vivacut.router.event.VvcLoadEvent
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.todocode.TodoCodeUtils
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoParamFactory
import com.dordeno.vivacut.ui.DialogUtils
import com.dordeno.vivacut.ui.banner.Banner
import com.dordeno.vivacut.ui.banner.ItemViewFactory
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter
import com.dordeno.vivacut.ui.rcvwraper.RecyclerViewScrollListener
import com.dordeno.xiaoying.sdk.utils.CollectionUtils
import com.dordeno.xyvideoplayer.library.player.PlayerManager
import com.dordeno.xyvideoplayer.preload.PreloadManager
import com.dordeno.xyvideoplayer.preload.model.VideoItem
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

class TemplatePreviewActivity : AppCompatActivity() {
    /**
     * Collects every Rx subscription made here (the swipe tip timer, the by-id fetch and the
     * banner request) so that all of them are cleared together in onPause when finishing, or in
     * onDestroy.
     */
    private var compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * Drives the rewarded-ad unlock: an ad load is scheduled in onCreate and again after each
     * reward, a callback is set before unlockProject, and it is released in onDestroy.
     */
    private val templateService = UnlockDialogHelper()

    /**
     * Page index the pager opens on; it is fixed after setup and serves as the reference point for
     * the banner's three-page distance rule.
     */
    private var startIndex = 0
    /**
     * Page the pager last settled on; it is updated by the idle scroll callback and used by
     * onResume to find the holder whose player needs reloading.
     */
    private var currentIndex = 0
    /**
     * Key into ProjectTemplateDataMgr.templateMap; the by-id path replaces it with the manager's
     * empty category key.
     */
    private var categoryId: Int = 0
    private var categoryName: String = ""

    /**
     * When non-empty, the list comes from a single network fetch instead of the shared map.
     */
    private var templateId: String? = null

    /**
     * Only acts through triggerAutoDownloadIfNeeded, which needs this flag to be true.
     */
    private var autoDownload: Boolean = false
    /**
     * Assigned only in initRecyclerView, which in the by-id path runs after the network response
     * arrives.
     */
    private lateinit var adapter: TemplatePreviewAdapter

    //滑动手势帮助类
    private var swipeUpHelper: SwipeUpAnimtorHelper? = null

    //头像用的圆角Options
    private val requestOptions =
        RequestOptions().transform(
            com.bumptech.glide.load.resource.bitmap.CenterCrop(),
            jp.wasabeef.glide.transformations.RoundedCornersTransformation(DimenUtils.dpToPixel(16f).toInt(), 0)
        )

    /**
     * Extras are read before the layout is set; the branch then picks between the shared list and
     * the network fetch, and banners, EventBus and the ad load are started in either case.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // A recreated activity (non-null saved state) is finished rather than restored, so the
        // index saved in onSaveInstanceState is not read back here.
        if (savedInstanceState != null) {
            finish()
        }

        startIndex = intent.getIntExtra(KEY_START_PREVIEW_INDEX, 0)
        currentIndex = startIndex
        categoryId = intent.getIntExtra(KEY_CATEGORY_ID, 0)
        categoryName = intent.getStringExtra(KEY_CATEGORY_NAME) ?: ""
        templateId = intent.getStringExtra(KEY_TEMPLATE_ID)
        autoDownload = intent.getBooleanExtra(KEY_AUTO_DOWNLOAD, false)

        setContentView(R.layout.activity_template_preview)
        // The swipe-up tip is scheduled only on the list path; the by-id path shows a single page,
        // so there is nothing to swipe to.
        if (TextUtils.isEmpty(templateId)) {
            initView()
            showSwipeUpTip()
        } else {
            loadTemplateById()
        }

        //获取模板Banner数据
        loadBanners()
        EventBus.getDefault().register(this)
        templateService.scheduleAdLoad(this)
    }

    /**
     * After a three-second delay on the main thread, the tip views are shown and an animator
     * helper is created and tied to the lifecycle, but only while the preference flag is still
     * true; the scroll listener sets the flag to false once the user changes page.
     */
    private fun showSwipeUpTip() {
        // 进入后三秒，显示底部提示
        val disposableSwipeUp = Single.just(true).delay(3L, TimeUnit.SECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                val needShowSwipeUpTip = EditorPreferences.getInstance().getBoolean(
                    KEY_TEMPLATE_PREVIEW_NEED_SHOW_SWIPE_UP_TIP, true
                )
                if (needShowSwipeUpTip) {
                    findViewById<TextView>(R.id.tv_drag_up_tip)!!.visibility = View.VISIBLE
                    findViewById<ImageView>(R.id.iv_drag_up_tip)!!.visibility = View.VISIBLE
                    swipeUpHelper =
                        SwipeUpAnimtorHelper(
                            this@TemplatePreviewActivity,
                            findViewById(R.id.iv_drag_up_tip)
                        )
                    swipeUpHelper?.let { lifecycle.addObserver(it) }
                }
            }
        // Held in compositeDisposable, which is cleared in onPause when the activity finishes, or
        // else in onDestroy.
        compositeDisposable.add(disposableSwipeUp)
    }

    /**
     * NumberUtils.parseInt falls back to -1, so an unparsable or negative id returns without
     * loading anything and without calling initView.
     */
    private fun loadTemplateById() {
        val templateIdInt = NumberUtils.parseInt(templateId, -1)
        if (templateIdInt < 0) {
            return
        }
        // On success, the single item is stored as a one-element list under the empty category,
        // and categoryId and startIndex are redirected so initRecyclerView reads that list at
        // index 0; a response with null data finishes the activity.
        val disposable = TemplateApi.getProjectTemplateById(templateIdInt).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { response: ProjectTemplateItem<Data>? ->
                val list = ArrayList<Data>()
                if (response!!.data != null) {
                    list.add(response.data)
                    categoryId = ProjectTemplateDataMgr.getInstance().emptyCategory
                    ProjectTemplateDataMgr.getInstance().templateMap[categoryId] = list
                    startIndex = 0
                    initView()
                    // Runs after initView so that the event dispatch happens with the pager
                    // already built.
                    triggerAutoDownloadIfNeeded(response.data)
                } else {
                    finish()
                }
            }
        compositeDisposable.add(disposable)
    }

    /**
     * Fires the template event only when the auto-download extra was set, the app version is
     * recent enough and the item is not pro-locked; checkAppVersion may show the upgrade dialog as
     * a side effect.
     */
    private fun triggerAutoDownloadIfNeeded(data: Data) {
        if (autoDownload && checkAppVersion(data.appMinVersion) && !TemplateLockChecker.isProLockedProject(
                data
            )
        ) {
            sendEvent("templateEvent", data)
        }
    }

    /**
     * Reports a detail-show for the first visible item when the activity comes back to the
     * foreground; any exception, such as an unset adapter or an out-of-range position, is caught
     * so it does not break the restart.
     */
    override fun onRestart() {
        super.onRestart()
        try {
            val layoutManager =
                findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager as LinearLayoutManager?
            val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
            adapter.getItems()?.let {
                val isProStr = if (it[firstPos].isPro == 1) "Pro" else "Free"
                DownloadTracker.instance.reportDetailShow(
                    it[firstPos].id.toString(),
                    it[firstPos].author,
                    isProStr,
                    it[firstPos].projectId,
                    categoryName, it.get(firstPos).vvcCreateId
                )
            }
        } catch (e: Exception) {
        }
    }

    /**
     * Builds the pager and wires the close, use and follow buttons; every button acts on the first
     * visible item rather than on currentIndex.
     */
    private fun initView() {
        initRecyclerView()
        // The close report is attempted before finish, and reporting errors are swallowed so the
        // activity still closes.
        findViewById<ImageView>(R.id.closeImg)!!.setOnClickListener {
            val params = buildReportParams()
            params?.let {
                try {
                    DownloadTracker.instance.reportDetailClose(
                        params[0], params[1], params[2],
                        params[4], categoryName, params[3]
                    )
                } catch (e: Exception) {
                }
            }
            finish()
        }

        // The use button goes through ViewClickHelper rather than a plain listener, and
        // onDownloadEvent and onLoadVvcEvent toggle its clickability while a download or load is
        // in progress.
        ViewClickHelper.setClickListener(object : ViewClickHelper.ClickCallback<View> {
            override fun onClick(view: View) {
                val layoutManager =
                    findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager as LinearLayoutManager?
                val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
                adapter.getItems()?.let {
                    handleOneKeyUse(it[firstPos])
                }
            }
        }, findViewById<FrameLayout>(R.id.fl_one_key_use))

        // Dispatches the template's snsEvent JSON (the follow action) and then reports the follow
        // click.
        findViewById<RelativeLayout>(R.id.subscribe_layout)!!.setOnClickListener {
            reportSelectedItemEvent("snsEvent")
            val params = buildReportParams()
            params?.let {
                try {
                    DownloadTracker.instance.reportDetailFollowClick(
                        params[0], params[1], params[2],
                        params[4], categoryName, params[3]
                    )
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * The version check comes first; a version that is too old has already shown the upgrade
     * dialog and is reported as "update". A supported version branches three ways: ad-locked items
     * go to the rewarded unlock, pro-locked items open the purchase screen, and free items
     * dispatch the template event at once.
     */
    private fun handleOneKeyUse(itemData: Data) {
        if (checkAppVersion(itemData.appMinVersion)) {
            if (TemplateLockChecker.isAdLockedProject(itemData)) {
                // The callback must be set before unlockProject so that a reward earned during the
                // unlock is seen; a reward schedules the next ad and then goes through
                // triggerAutoDownloadIfNeeded, which also needs the auto-download flag.
                templateService.setCallback { rewarded ->
                    if (rewarded) {
                        RewardAdTracker.reportRewardWatched("template")
                        templateService.scheduleAdLoad(this@TemplatePreviewActivity)
                        triggerAutoDownloadIfNeeded(itemData)
                    }
                }
                templateService.unlockProject(itemData, this@TemplatePreviewActivity)

                RewardAdTracker.reportMaterialClick("template")
            } else {
                // Template details are handed to IapRouter before the purchase screen can open;
                // finish clears them again through clearTemplateCenterInfo.
                IapRouter.setTemplateCenterInfo(
                    itemData.id.toString(), itemData.vvcCreateId,
                    itemData.projectId, categoryName
                )
                if (TemplateLockChecker.isProLockedProject(itemData)) {
                    IapRouter.setProFrom("template_Center")
                    IapRouter.launchProHome(
                        this, "template_center",
                        object : IapRouter.ProStatusListener {
                            // A successful purchase relabels the observe text and dispatches the
                            // template event for the first visible item, which can differ from
                            // itemData if the user has scrolled meanwhile.
                            override fun onResult(success: Boolean) {
                                if (success) {
                                    findViewById<TextView>(R.id.observe)!!
                                        .setText(R.string.editor_project_template_subscribe)
                                    reportSelectedItemEvent("templateEvent")
                                }
                            }
                        })
                    DownloadTracker.instance
                        .reportDetailUseClick(
                            itemData.id.toString(), itemData.author, "pro", itemData.projectId,
                            categoryName, itemData.vvcCreateId
                        )
                } else {
                    reportSelectedItemEvent("templateEvent")
                    DownloadTracker.instance
                        .reportDetailUseClick(
                            itemData.id.toString(), itemData.author, "free", itemData.projectId,
                            categoryName, itemData.vvcCreateId
                        )
                }
            }
        } else {
            DownloadTracker.instance
                .reportDetailUseClick(
                    itemData.id.toString(), itemData.author, "update", itemData.projectId,
                    categoryName, itemData.vvcCreateId
                )
        }
    }

    /**
     * Maps null to "" so that the report array built below holds only non-null strings.
     */
    private fun emptyIfNull(str: String?): String {
        return str ?: ""
    }

    /**
     * Returns [id, author, "Pro"/"Free", vvcCreateId, projectId] for the first visible item, or
     * null when the adapter has no list. Callers pass index 4 (projectId) before the category and
     * index 3 (vvcCreateId) last, which matches the argument order of reportDetailUseClick.
     */
    private fun buildReportParams(): Array<String>? {
        val layoutManager =
            findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager as LinearLayoutManager?
        val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
        adapter.getItems()?.let {
            val isProStr = if (it[firstPos].isPro == 1) "Pro" else "Free"
            return arrayOf(
                it[firstPos].id.toString(),
                emptyIfNull(it[firstPos].author),
                isProStr,
                emptyIfNull(it[firstPos].vvcCreateId),
                emptyIfNull(it[firstPos].projectId)
            )
        }
        return null
    }

    /**
     * The order of steps matters here: the layout manager and adapter are set, the items are
     * loaded from the shared map, and the PagerSnapHelper is attached, all before scrollToPosition
     * and the listeners, so that the first settled page already snaps.
     */
    private fun initRecyclerView() {
        findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        adapter = TemplatePreviewAdapter(this)
        findViewById<RecyclerView>(R.id.mRecycleView)!!.adapter = adapter
        adapter.setItems(ProjectTemplateDataMgr.getInstance().templateMap[categoryId])
        val snapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(findViewById(R.id.mRecycleView))
        findViewById<RecyclerView>(R.id.mRecycleView)!!.scrollToPosition(startIndex)
        findViewById<RecyclerView>(R.id.mRecycleView)!!.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // Only an idle state counts as a page change; any drag or fling resets the
                    // shared player so that no video keeps playing while the pages move.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        val layoutManager = recyclerView.layoutManager as LinearLayoutManager?
                        val view = snapHelper.findSnapView(layoutManager)
                        view?.let { snapView ->
                            val position = layoutManager?.getPosition(snapView) ?: 0

                            // The tip is dismissed for good only when the page really changed and
                            // the tip helper exists, so settling back on the same page keeps it
                            // visible.
                            if (position != currentIndex && swipeUpHelper != null) {
                                EditorPreferences.getInstance().setBoolean(
                                    KEY_TEMPLATE_PREVIEW_NEED_SHOW_SWIPE_UP_TIP, false
                                )
                                findViewById<ImageView>(R.id.iv_drag_up_tip)!!.visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.tv_drag_up_tip)!!.visibility =
                                    View.GONE
                            }
                            currentIndex = position
                            // The panel is rebound before playback and reporting, and
                            // updateBannerVisibility runs inside it against the currentIndex just
                            // set.
                            bindItemAt(position)
                            val recyclerView = findViewById<RecyclerView>(R.id.mRecycleView)!!
                            updatePlayback(recyclerView, position)
                            val params = buildReportParams()
                            params?.let {
                                try {
                                    DownloadTracker.instance.reportDetailSlide(
                                        params[0], params[1],
                                        params[2], params[4], categoryName, params[3]
                                    )
                                } catch (e: Exception) {
                                }
                            }
                        }
                    } else {
                        PlayerManager.getInstance(this@TemplatePreviewActivity).reset()
                    }
                }
            }
        )
        // A second listener whose only job is to show a toast when it reports that there is no
        // more data.
        findViewById<RecyclerView>(R.id.mRecycleView)!!.addOnScrollListener(object :
            RecyclerViewScrollListener() {
            public override fun onNoMoreData() {
                super.onNoMoreData()
                ToastUtils.show(
                    VivaBaseApplication.getIns().applicationContext,
                    R.string.ve_template_list_no_more, Toast.LENGTH_SHORT
                )
            }
        })
        // Binds the starting item's details right away, while video playback waits for the idle
        // handler below.
        bindItemAt(startIndex)
        // Playback is deferred until the main queue is idle, because the view holder for
        // startIndex exists only after the layout that follows scrollToPosition; returning false
        // removes the handler after one run.
        Looper.myQueue().addIdleHandler(object : MessageQueue.IdleHandler {
            override fun queueIdle(): Boolean {
                updatePlayback(findViewById<RecyclerView>(R.id.mRecycleView)!!, startIndex)
                return false
            }
        })
    }

    /**
     * getOrNull turns an out-of-range index into null, and bindTemplateDetail then ignores it.
     */
    private fun bindItemAt(i: Int) {
        adapter.getItems()?.let {
            bindTemplateDetail(it.getOrNull(i))
        }
    }

    /**
     * Does nothing for null data or a finishing activity. Otherwise every optional view is set
     * both ways (shown or hidden, width set or reset) because the same panel is reused for every
     * page.
     */
    private fun bindTemplateDetail(data: Data?) {
        data?.let {
            if (isFinishing) {
                return
            }
            Glide.with(baseContext)
                .load(it.authorUrl)
                .apply(requestOptions)
                .into(findViewById<ImageView>(R.id.avatar)!!)
            findViewById<TextView>(R.id.author)!!.text = it.author
            // A follow target widens the author name to a 56dp minimum and shows the follow
            // layout; otherwise the minimum width goes back to 0.
            if (hasSnsEvent(it.event)) {
                findViewById<TextView>(R.id.author)!!.minWidth = DensityUtils.dip2px(this, 56)
                findViewById<RelativeLayout>(R.id.subscribe_layout)!!.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.author)!!.minWidth = 0
                findViewById<RelativeLayout>(R.id.subscribe_layout)!!.visibility = View.GONE
            }
            // An snstype not listed here leaves the icon from the previously bound item in place.
            when (getSnsType(it.event)) {
                "" -> {
                    findViewById<ImageView>(R.id.observe_icon)!!.setImageResource(R.drawable.tempalte_preview_follow_ticktok_icon)
                }
                "50", "54" -> {
                    findViewById<ImageView>(R.id.observe_icon)!!.setImageResource(R.drawable.tempalte_preview_follow_ticktok_icon)
                }
                "27" -> {
                    findViewById<ImageView>(R.id.observe_icon)!!.setImageResource(R.drawable.template_facebook_icon)
                }
                "31" -> {
                    findViewById<ImageView>(R.id.observe_icon)!!.setImageResource(R.drawable.template_instagram_icon)
                }
            }

            // The ad lock is checked before the pro lock, so an item that matches both shows the
            // ad-unlock label.
            if (TemplateLockChecker.isAdLockedProject(it)) {
                findViewById<TextView>(R.id.one_key_use)!!.setText(R.string.ve_editor_template_unlock_free)
                findViewById<ImageView>(R.id.iv_try)!!.setImageResource(R.drawable.editor_iap_icon_lock)
                findViewById<ImageView>(R.id.iv_try)!!.visibility = View.VISIBLE
            } else if (TemplateLockChecker.isProLockedProject(it)) {
                findViewById<TextView>(R.id.one_key_use)!!.setText(R.string.ve_front_purchase_try_free)
                findViewById<ImageView>(R.id.iv_try)!!.setImageResource(R.drawable.ic_one_key_use_try)
                findViewById<ImageView>(R.id.iv_try)!!.visibility = View.VISIBLE
            } else {
                findViewById<TextView>(R.id.one_key_use)!!.setText(R.string.editor_project_template_one_key_use)
                findViewById<ImageView>(R.id.iv_try)!!.visibility = View.INVISIBLE
            }
            if (!TextUtils.isEmpty(it.description)) {
                findViewById<TextView>(R.id.tv_desc)!!.visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_desc)!!.text = it.description
            } else {
                findViewById<TextView>(R.id.tv_desc)!!.visibility = View.GONE
            }

            // Duration and scene counts are parsed from the extend string, and the whole detail
            // row is hidden when extend is null or empty.
            if (it.extend.isNullOrEmpty()) {
                findViewById<LinearLayout>(R.id.video_detail)!!.visibility = View.GONE
            } else {
                val duration = TemplateExtendParser.getDurationText(it.extend)
                val minScene = TemplateExtendParser.getMinScenes(it.extend)
                val maxScene = TemplateExtendParser.getMaxScenes(it.extend)

                findViewById<LinearLayout>(R.id.video_detail)!!.visibility = View.VISIBLE
                if (!TextUtils.isEmpty(duration)) {
                    findViewById<ImageView>(R.id.iv_duration)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_duration)!!.visibility = View.VISIBLE
                    findViewById<TextView>(R.id.tv_duration)!!.text =
                        getString(R.string.ve_template_center_duration, duration)
                } else {
                    findViewById<ImageView>(R.id.iv_duration)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_duration)!!.visibility = View.GONE
                }

                // The scene label is hidden when the maximum is 0 or the range is inverted; a
                // minimum of 0 shows just the maximum, for example max 5 shows "5", and min 2 with
                // max 5 shows "2-5".
                if (maxScene == 0 || minScene > maxScene) {
                    findViewById<ImageView>(R.id.iv_sences)!!.visibility = View.GONE
                    findViewById<TextView>(R.id.tv_sences)!!.visibility = View.GONE
                } else {
                    if (minScene == 0) {
                        findViewById<ImageView>(R.id.iv_sences)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sences)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sences)!!.text =
                            getString(R.string.ve_template_center_scences, maxScene.toString())
                    } else {
                        findViewById<ImageView>(R.id.iv_sences)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sences)!!.visibility = View.VISIBLE
                        findViewById<TextView>(R.id.tv_sences)!!.text =
                            getString(R.string.ve_template_center_scences, "$minScene-$maxScene")
                    }
                }
            }
            updateBannerVisibility()
        }
    }

    /**
     * Reveals the banner once it has pages and the user is at least three pages from the start,
     * for example startIndex 5 and currentIndex 8; once visible it stays so, which means the title
     * is reported only on that first reveal.
     */
    private fun updateBannerVisibility() {// Banner 在切换3条数据之后展示
        val banner: Banner? = findViewById<Banner?>(R.id.banner)
        if (banner != null) {
            if (banner.adapter != null) {
                if ((banner.adapter as ViewPagerAdapter<*>).dataCount > 0 && abs(
                        currentIndex - startIndex
                    ) >= 3 && (findViewById<View?>(R.id.banner) == null || findViewById<View?>(
                        R.id.banner
                    )!!.visibility != View.VISIBLE)
                ) {
                    findViewById<Banner?>(R.id.banner)?.visibility = View.VISIBLE
                    reportBannerTitle() // 视窗展示时再上报title
                }
            }
        }
    }

    /**
     * Reports the title of the banner page currently shown; onPageSelected in bindBanner covers
     * the later page changes.
     */
    private fun reportBannerTitle() {
        val banner: Banner? = findViewById<Banner?>(R.id.banner)
        if (banner?.adapter != null) {
            val adapter: ViewPagerAdapter<Item?> =
                banner.adapter as ViewPagerAdapter<Item?>
            val item: Item? = adapter.getItem(banner.currentItem)
            item?.configTitle?.let {
                DownloadTracker.instance.reportBannerDetailShow(it)
            }
        }
    }

    /**
     * Stores the start index, although onCreate finishes instead of restoring from it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("save_key_start_index", startIndex)
        super.onSaveInstanceState(outState)
    }

    /**
     * The event field is a JSON object whose value under type is itself a JSON string holding
     * eventCode and eventParams. The params get the download pop type 4 and the template's VVC_ID,
     * name, ID, category and min scenes substituted in before dispatch; a missing key does
     * nothing, and malformed JSON throws JSONException out of this method.
     */
    private fun sendEvent(type: String, projectItem: Data) {
        val eventJson = JSONObject(projectItem.event)
        val eventText = eventJson.optString(type)
        if (eventText.isNotEmpty()) {
            val eventJS = JSONObject(eventText)
            val eventCode = eventJS.optInt("eventCode")
            var eventContent = eventJS.optString("eventParams")

            // Each rewrite replaces eventContent only when it returns a non-empty result, so a
            // failed rewrite keeps the previous text.
            val parseText = TodoCodeUtils.withDownloadPopType(eventContent, 4)
            if (parseText.isNotEmpty()) {
                eventContent = parseText
            }

            val map = mutableMapOf<String, String>()
            map["VVC_ID"] = projectItem.vvcCreateId ?: ""
            map["template_name"] = projectItem.id.toString()
            map["template_ID"] = projectItem.projectId ?: ""
            map["category"] = categoryName

            if (!TextUtils.isEmpty(projectItem.extend)) {
                val minScene = TemplateExtendParser.getMinScenes(projectItem.extend)
                map["min_scenes"] = minScene.toString()
            }
            val parseStr = TodoCodeUtils.parser.withParams(eventContent, map)
            if (parseStr.isNotEmpty()) {
                eventContent = parseStr
            }
            DownloadTracker.instance.startTimer()
            TodoInterceptorManager.getInstance().dispatchTodoWithBundle(
                this,
                TodoParamFactory.create(eventCode, eventContent),
                null
            )
        }
    }

    /**
     * Resolves the first visible item and dispatches its event of the given type; with no list
     * nothing happens.
     */
    private fun reportSelectedItemEvent(type: String) {
        val layoutManager =
            findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager as LinearLayoutManager?
        val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
        adapter.getItems()?.let {
            sendEvent(type, it[firstPos])
        }
    }

    /**
     * True only when snsEvent parses to a non-zero eventCode and non-empty eventParams whose
     * nested JSON has both an snstype and a url; for example, an snstype of "31" with no url gives
     * false.
     */
    private fun hasSnsEvent(event: String): Boolean {
        val json = JSONObject(event)
        val snsStr = json.optString("snsEvent")
        if (snsStr.isNotEmpty()) {
            val snsJson = JSONObject(snsStr)
            val eventCode = snsJson.optInt("eventCode")
            val eventParams = snsJson.optString("eventParams")
            if (eventParams.isNotEmpty() && eventCode != 0) {
                val paramsJS = JSONObject(eventParams)
                val snsType = paramsJS.optString("snstype")
                val url = paramsJS.optString("url")
                if (snsType.isNotEmpty() && url.isNotEmpty()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unlike hasSnsEvent, this ignores eventCode and url and returns the raw snstype, or "" when
     * any level is missing.
     */
    private fun getSnsType(event: String): String {
        val json = JSONObject(event)
        val snsStr = json.optString("snsEvent")
        var type = ""
        if (snsStr.isNotEmpty()) {
            val snsJson = JSONObject(snsStr)
            val eventParams = snsJson.optString("eventParams")
            if (eventParams.isNotEmpty()) {
                val paramsJS = JSONObject(eventParams)
                type = paramsJS.optString("snstype")
            }
        }

        return type
    }

    /**
     * Reloads the player at pos, then preloads the window pos-1..pos+1, for example pages 3, 4 and
     * 5 for pos 4. Indices with a null video URL are skipped, and each entry gets a tag "index i"
     * and the largest possible duration.
     */
    private fun updatePlayback(recyclerView: RecyclerView, pos: Int) {
        val holder = recyclerView.findViewHolderForAdapterPosition(pos)
        if (holder is ItemHolder) {
            holder.getPlayer()?.reload()
        }
        val list = mutableListOf<VideoItem>()
        var i: Int = pos - 1
        while (i <= pos + 1) {
            val item = VideoItem()
            if (adapter.getVideoUrl(i) != null) {
                item.videoUrl = adapter.getVideoUrl(i)
                item.tag = "index $i"
                item.videoDuration = Int.MAX_VALUE
                list.add(item)
            }
            i++
        }
        PreloadManager.getInstance().setPreloadEnable(true)
        PreloadManager.getInstance().preload(list)
    }

    /**
     * Tracks download results for the first visible item. The item fields stay "" or 0 when the
     * adapter has no list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: DownloadEvent) {
        val layoutManager =
            findViewById<RecyclerView>(R.id.mRecycleView)!!.layoutManager as LinearLayoutManager?
        val firstPos = layoutManager?.findFirstVisibleItemPosition() ?: 0
        var template_name = ""
        var author = ""
        var vvc_id = ""
        var isPro = 0
        var template_id = ""
        adapter.getItems()?.let {
            template_name = it[firstPos].id.toString()
            author = it[firstPos].author
            vvc_id = it[firstPos].vvcCreateId
            isPro = it[firstPos].isPro
            template_id = it[firstPos].projectId
        }
        when (event.status) {
            // Status 0 makes the use button unclickable and shows the loading dialog;
            // onLoadVvcEvent reverses both. The author, id and pro flag are also passed to the
            // editor promotion handler.
            0 -> {
                findViewById<FrameLayout>(R.id.fl_one_key_use)!!.isClickable = false
                DownloadTracker.instance.reportDownloadSuccess(
                    template_name, author, vvc_id,
                    template_id, categoryName,
                    formatSizeKb(event.size)
                )
                EditorPromotionTodo.getInstance().setAuthorName(author)
                EditorPromotionTodo.getInstance().setTemplateId(template_name)
                EditorPromotionTodo.getInstance().setTemplateType(isPro)
                DialogUtils.showLoading(this@TemplatePreviewActivity)
            }
            1 -> {
                DownloadTracker.instance.reportDownloadFailed(
                    template_name, author, vvc_id,
                    template_id, categoryName,
                    formatSizeKb(event.size)
                )
            }
            2 -> {
                DownloadTracker.instance.reportDownloadCancel(
                    template_name, author, vvc_id,
                    template_id,
                    categoryName, formatSizeKb(event.size)
                )
            }
        }
    }

    /**
     * Integer division truncates, so a decoded count of 1536 bytes gives "1" and 2048000 gives
     * "2000".
     */
    fun formatSizeKb(byteCount: String): String {
        return "${NumberUtils.decodeLong(byteCount) / 1024}"
    }

    /**
     * Dismisses the loading dialog shown on download status 0, and makes the use button clickable
     * again 500 ms later so a quick repeat tap is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoadVvcEvent(event: VvcLoadEvent) {
        DialogUtils.dismissLoading()
        findViewById<FrameLayout?>(R.id.fl_one_key_use)?.postDelayed(
            {
                findViewById<FrameLayout>(R.id.fl_one_key_use)!!.isClickable =
                    true
            },
            500
        )
    }

    /**
     * onPause resets and releases the shared player, so the player for the current page is
     * reloaded on return.
     */
    override fun onResume() {
        super.onResume()
        val holder =
            findViewById<RecyclerView>(R.id.mRecycleView)!!.findViewHolderForAdapterPosition(
                currentIndex
            )
        if (holder is ItemHolder) {
            holder.getPlayer()?.reload()
        }
    }

    /**
     * The player is stopped on every pause. Subscriptions and the EventBus registration are
     * dropped here only when finishing, so an activity that is merely paused keeps receiving
     * download events.
     */
    override fun onPause() {
        super.onPause()
        PlayerManager.getInstance(this).reset()
        PlayerManager.getInstance(this).release()
        PlayerManager.getInstance(this).setListener(null)
        if (isFinishing) {
            if (!compositeDisposable.isDisposed) {
                compositeDisposable.clear()
            }
            EventBus.getDefault().unregister(this)
        }
    }

    /**
     * Returns the first visible position as the start-index extra with RESULT_OK. The recycler
     * lookup is nullable because finish can run from onCreate before the layout is set, in which
     * case 0 is returned.
     */
    override fun finish() {
        val intent = Intent()
        intent.putExtra(
            KEY_START_PREVIEW_INDEX,
            (findViewById<RecyclerView?>(R.id.mRecycleView)?.layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition()
                ?: 0
        )

        setResult(RESULT_OK, intent)
        IapRouter.clearTemplateCenterInfo()
        super.finish()
    }

    /**
     * Only request code 107 with RESULT_OK is handled: the returned data goes to the editor
     * service, the replacement is applied, and the editor opens with the replaced project. Nothing
     * happens if the service is not registered.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK) {
            when (requestCode) {
                107 -> {
                    val editorService =
                        ServiceLocator.getService(IEditorService::class.java) as IEditorService?
                    if (editorService != null) {
                        editorService.setModelList(data)
                        editorService.handleReplace()
                        VideoEditorNavigator.openVideoEditorWithUrl(
                            this, null,
                            editorService.getReplacePrj()
                        )
                    }
                }
            }
        }
    }

    /**
     * 检查版本
     *
     */
    private fun checkAppVersion(aim: Int): Boolean {
        // The comparison is by String.compareTo between the app key string and the decimal text of
        // aim; a negative result shows the upgrade dialog and returns false, so callers must not
        // show a dialog of their own.
        return if (DeviceUserRouter.getAppkeyStr().compareTo(aim.toString()) < 0) {
            // 版本太低，提示升级
            showUpdateDialog(this)
            false
        } else {
            true
        }
    }

    /**
     * Confirming opens the market page for this package; cancelling only closes the dialog.
     */
    private fun showUpdateDialog(activity: Activity) {
        val dialog = ProjectTemplateUpgradeDialog(activity)
        dialog.setListener(object : ProjectTemplateUpgradeDialog.UpgradeListener {
            override fun onConfirm() {
                AppRateHelper.launchMarket(activity, packageName)
            }

            override fun onCancel() {
            }
        })
        dialog.show()
    }

    /**
     * Guards asynchronous banner callbacks that can arrive after the activity has started to
     * finish.
     */
    private fun isActive(): Boolean {
        return !isFinishing && !isDestroyed
    }

    //更新预览图下面的小广告条
    private fun bindBanner(list: List<Item>) {
        // An empty list, or an activity that is no longer active, leaves the banner stub
        // uninflated.
        if (!isActive() || CollectionUtils.isEmpty(list)
        ) {
            return
        }
        var banner: View?
        if (findViewById<Banner?>(R.id.banner).also { banner = it } == null) {
            val vs = findViewById<ViewStub>(R.id.vs_detail_banner)!!
            banner = vs.inflate()
        }

        // Each page is an image built by createBannerView, and a page change reports the title of
        // the selected item.
        val pageAdapter =
            ViewPagerAdapter(list, object : ItemViewFactory<Item> {
                override fun createView(position: Int, data: Item): View {
                    return createBannerView(data)
                }
            })
        findViewById<Banner?>(R.id.banner)?.addOnPageChangeListener(object :
            ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                val item = pageAdapter.getItem(position)
                item?.configTitle?.let {
                    DownloadTracker.instance.reportBannerDetailShow(it)
                }
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {

            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
        // Setting the adapter does not change visibility; updateBannerVisibility shows the banner
        // after the three-page rule is met.
        findViewById<Banner?>(R.id.banner)?.setAdapter(pageAdapter)
    }

    /**
     * Each page is a 44dp-high, full-width center-cropped image that dispatches its own item on
     * click.
     */
    private fun createBannerView(item: Item): View {
        val image = ImageView(this)
        image.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dip2px(this, 44)
        )
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.loadImage(item.configUrl, image, null)
        image.setOnClickListener { onBannerClick(item) }
        return image
    }

    /**
     * Event code 270000 gets an extra bundle entry; the content gets download pop type 3,
     * replacing the item's stored content when the rewrite is non-empty, and the click is reported
     * after dispatch.
     */
    private fun onBannerClick(item: Item) {
        var bundle: Bundle? = null
        if (item.eventCode == 270000) {
            bundle = Bundle()
            bundle.putInt("key_start_hybird_from", 3)
        }

        val content = TodoCodeUtils.withDownloadPopType(item.eventContent, 3)
        if (!TextUtils.isEmpty(content)) {
            item.eventContent = content
        }
        TodoInterceptorManager.getInstance().dispatchTodoWithBundle(
            this,
            TodoParamFactory.create(item.eventCode, item.eventContent),
            bundle
        )

        item.configTitle?.let {
            DownloadTracker.instance.reportBannerDetailClick(it)
        }
    }

    /**
     * Asks for banners with the country and language codes; the subscription joins
     * compositeDisposable, and errors or an unsuccessful or empty config leave the banner unbound.
     */
    private fun loadBanners() {
        val appStateModel: AppStateModel = AppStateModel.getInstance()
        AppRouter.getAppBanner(
            appStateModel.getCountryCode(), TimeUtils.getLanguageCode(), 1, "340",
            object : Observer<BannerConfig> {
                override fun onSubscribe(d: io.reactivex.disposables.Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onNext(bannerConfig: BannerConfig) {
                    if (bannerConfig.success) {
                        val bannerItems = bannerConfig.data
                        if (!bannerItems.isEmpty()) {
                            bindBanner(bannerItems)
                        }
                    }
                }

                override fun onError(e: Throwable) {
                }

                override fun onComplete() {
                }
            }, true
        )
    }

    /**
     * The unregister is guarded because the finishing path in onPause may already have removed the
     * registration; the subscriptions are cleared here too, and the ad helper is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
        this.templateService.release()
    }

    /**
     * Keys for this activity's intent extras and result, plus the preference flag for the swipe-up
     * tip.
     */
    companion object {
        const val KEY_START_PREVIEW_INDEX = "template_preview_key_index"
        const val KEY_TEMPLATE_PREVIEW_NEED_SHOW_SWIPE_UP_TIP =
            "template_preview_need_show_swipe_up_tip"
        const val KEY_CATEGORY_ID = "template_preview_category_id"
        const val KEY_CATEGORY_NAME = "template_preview_category_name"
        const val KEY_TEMPLATE_ID = "intent_key_templateid"
        const val KEY_AUTO_DOWNLOAD = "intent_key_auto_download"
    }
}
