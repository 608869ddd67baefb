/*
 * Runs the home screen: it builds the title bar, the create entry, the draft strip, the banner
 * pager and the tab bar, and hosts the draft, lesson and template fragments. HomePageController
 * and HomeHoverController are built with this activity as their view, so they load data and decide
 * actions, then call back through the HomePageView and HomeHoverView methods such as showBanners,
 * showTabs and openTab. Views are looked up through findCachedView, which must only run after
 * setContentView in onCreate. The fragments are kept in fields and shown, hidden or removed
 * through supportFragmentManager. EventBus, the broadcast receivers, the user observer and the Rx
 * subscriptions are set up during creation and released in onDestroy.
 */
package com.dordeno.vivacut.app.home

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.viewpager.widget.ViewPager

import io.reactivex.Observable
import io.reactivex.ObservableOnSubscribe

import com.alibaba.android.arouter.launcher.ARouter
import com.dordeno.mobile.component.utils.DensityUtils
import com.dordeno.mobile.component.utils.DimenUtils
import com.dordeno.mobile.component.utils.NumberUtils
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.runtime.AppRuntime
import com.dordeno.mobile.component.utils.time.TimeUtils
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.platform.support.api.model.BannerConfig
import com.dordeno.mobile.platform.template.api.TemplateApiProxy
import com.dordeno.mobile.platform.template.api.TemplateCategory
import com.dordeno.mobile.platform.template.api.TemplateCategoryCallback
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.VivaApplication
import com.dordeno.vivacut.app.advert.AdvertManager
import com.dordeno.vivacut.app.banner.PageIndicator
import com.dordeno.vivacut.app.controller.HomeHoverController
import com.dordeno.vivacut.app.controller.HomeHoverView
import com.dordeno.vivacut.app.dialog.PromptDialog
import com.dordeno.vivacut.app.event.GotoGalleryEvent
import com.dordeno.vivacut.app.feedback.FeedbackHelper
import com.dordeno.vivacut.app.imageloader.ImageLoader
import com.dordeno.vivacut.app.home.tab.HomeTabView
import com.dordeno.vivacut.app.mediasource.MediaSourceManager
import com.dordeno.vivacut.app.splash.permission.PermissionDialog
import com.dordeno.vivacut.app.util.AppPrefs
import com.dordeno.vivacut.app.util.PurchaseHelper
import com.dordeno.vivacut.router.event.TodoCodeEvent
import com.dordeno.vivacut.router.ads.AdConstants
import com.dordeno.vivacut.router.app.AppRouter
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.app.alarm.AlarmRouter
import com.dordeno.vivacut.router.app.config.AppConfigRouter
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.b.DraftHolder
import com.dordeno.vivacut.router.d.RouteModel
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.vivacut.router.editor.EditorServiceFacade
import com.dordeno.vivacut.router.editor.IEditorService
import com.dordeno.vivacut.router.editor.VideoEditorNavigator
import com.dordeno.vivacut.router.editor.download.DownloadTracker
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.iap.PayOptions
import com.dordeno.vivacut.router.push.PushRouter
import com.dordeno.vivacut.router.testabconfig.TestAbConfigKeys
import com.dordeno.vivacut.router.testabconfig.TestAbConfigRouter
import com.dordeno.vivacut.router.testabconfig.TestAbKvReporter
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager
import com.dordeno.vivacut.router.todocode.TodoJsonKeys
import com.dordeno.vivacut.router.todocode.TodoRouter
import com.dordeno.vivacut.router.user.UserChangeObserver
import com.dordeno.vivacut.router.user.UserRouter
import com.dordeno.vivacut.router.app.HomePageStats
import com.dordeno.vivacut.ui.banner.Banner
import com.dordeno.vivacut.ui.banner.ItemViewFactory
import com.dordeno.vivacut.ui.banner.ViewPagerAdapter
import com.dordeno.xiaoying.common.LogUtilsV2
import com.ixnoria.cut.biz.tutorial.launcher.TutorialLauncher
import com.vivavideo.component.permission.PermissionHelper

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject

/**
 * Implements both view interfaces so the two controllers built in initControllers can drive this
 * screen.
 */
class HomePageActivity : AppCompatActivity(), HomeHoverView, HomePageView {

    /**
     * Set once draftReceiver is registered with LocalBroadcastManager; unregisterDraftReceiver
     * only unregisters when it is true.
     */
    private var hasRegister = false
    private var draftFragment: Fragment? = null
    /**
     * Created on the first click of the draft "more" link and set back to null when back press
     * removes it, so the next click builds a fresh fragment.
     */
    var overlayFragment: Fragment? = null
    private var lessonFragment: Fragment? = null
    private var templateFragment: Fragment? = null
    private var draftReceiver: DraftReceiver? = null
    private var galleryCancelReceiver: GalleryCancelReceiver? = null
    /**
     * Together with exitToastShown this drives the two-second double back press window in
     * onBackPressed.
     */
    private var lastBackPressTime = 0L
    private var exitToastShown = false
    /**
     * Lazy, so the ad manager is only created when the first ad event reaches
     * onHomeInterstitialAdvertShow.
     */
    private val interstitialAdvertHelper: AdvertManager by lazy {
        AdvertManager()
    }
    private lateinit var controller: HomePageController
    private lateinit var hoverController: HomeHoverController
    /**
     * -1 means not computed yet; getDraftItemHeight recomputes while the value is not positive.
     */
    private var cachedDraftHeight = -1
    private var viewCache: HashMap<Int, View>? = null
    private lateinit var titleView: HomeTitleView
    /**
     * Holds the outer template request and the database backup subscriptions so onDestroy can
     * dispose them together.
     */
    private val compositeDisposable = io.reactivex.disposables.CompositeDisposable()
    /**
     * On every login state change it logs the new state and resets the push tags; it is added in
     * initAfterCreate and removed in onDestroy.
     */
    private val userObserver = object : UserChangeObserver {
        override fun onChange() {
            LogUtilsV2.d("hasLogin=" + UserRouter.hasLogin())
            PushRouter.setPushTag(this@HomePageActivity)
        }
    }

    /**
     * Lets reportTabShown tell the first resume ("first") from later returns ("back").
     */
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        // Passing null stops the base class from restoring saved fragments, so the init methods
        // below always add fresh ones instead of stacking copies.
        super.onCreate(null)
        setContentView(R.layout.activity_home_page)
        // Registered before any init step can post an event, so the @Subscribe methods below do
        // not miss it.
        EventBus.getDefault().register(this)
        ServiceLocator.getService(IAppService::class.java)?.fitSystemUi(this, null)
        initControllers()
        todoContent = intent?.getStringExtra("intent_key_todo_event") ?: ""
        controller.handleSendIntent(intent)
        initTitleView()
        initCreateView()
        initDraftEntry()
        controller.onEntryClick()
        initAfterCreate()
        EditorServiceFacade.checkReportCrash(this)
        // Runs once the main queue goes idle after startup work; returning false removes the
        // handler, so this block runs only once.
        Looper.myQueue().addIdleHandler {
            registerGalleryCancelReceiver()
            AppRouter.setAppMediaSourceType("")
            FeedbackHelper.init()
            false
        }
    }

    /**
     * The visibility of the tab bar gives "on" or "off", and the firstResume flag gives "first" on
     * the first call and "back" after that.
     */
    fun reportTabShown() {
        val isShowCutFree =
            (findCachedView(R.id.homeTabView) as HomeTabView).visibility == View.VISIBLE
        val cases = if (isShowCutFree) "on" else "off"
        val contains = if (firstResume) {
            firstResume = false
            "first"
        } else {
            "back"
        }
        HomePageStats.events.reportHomePageShow(contains, cases)
    }

    /**
     * Uses the platform receiver registry, not the local broadcast manager the draft receiver
     * uses, and only runs from the idle handler set in onCreate.
     */
    private fun registerGalleryCancelReceiver() {
        galleryCancelReceiver = GalleryCancelReceiver()
        val filter = IntentFilter()
        filter.addAction("gallery_cancel")
        registerReceiver(galleryCancelReceiver, filter)
    }

    private fun unregisterGalleryCancelReceiver() {
        // Any exception is ignored, which covers destruction before the idle handler registered
        // the receiver.
        try {
            unregisterReceiver(galleryCancelReceiver)
        } catch (e: Exception) {
        }
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        controller.handleSendIntent(intent)
    }

    /**
     * Must run before any step that touches controller or hoverController, since both are
     * lateinit.
     */
    private fun initControllers() {
        controller = HomePageController(this, this)
        hoverController = HomeHoverController(this, this)
    }

    /**
     * Runs on every resume: the pro intro route only when runtime flag 1 is set and showPromotion
     * returns false, then the tab state report.
     */
    override fun onResume() {
        super.onResume()
        if (AppRuntime.hasFlag(1) && !EditorServiceFacade.showPromotion(this)) {
            AppRouter.interceptedByProIntro(getHostActivity(), 11001, 0, "")
        }
        reportTabShown()
        AppRouter.clearProjectType()
    }

    override fun getHostActivity(): Activity {
        return this
    }

    /**
     * Starts data work once the views exist; banners arrive later through showBanners.
     */
    private fun initAfterCreate() {
        controller.loadBanners()
        EditorServiceFacade.loadDraftFromDB()
        EditorServiceFacade.prepareDemoPrj()
        EditorServiceFacade.setInternalEditState(AppPrefs.isInternalEditState())
        // The project scan only starts when storage permissions are already granted; no request is
        // made here.
        if (PermissionHelper.hasPermissions(
                AppContextHolder.getContext(),
                *PermissionDialog.SD_PERMISSION_ARR
            )
        ) {
            EditorServiceFacade.startScanProject()
        }
        if (!DeviceUserRouter.isVMixFlavor()) {
            EditorServiceFacade.checkUpdate(this)
        }
        UserRouter.addObserver(userObserver)
        loadTemplates()
        backUpDbIfNeeded()
        setTestAbConfig()
        if (AlarmRouter.getIsNewUser(this)) {
            AlarmRouter.setNewUserAlarm(this)
        }
        // In the flavor checked here purchases are restored only for a logged-in user; in every
        // other flavor they are always restored.
        if (DeviceUserRouter.isDomeFlavor()) {
            if (UserRouter.hasLogin()) {
                IapRouter.restore()
            }
        } else {
            IapRouter.restore()
        }
        if (AppRuntime.hasFlag(1)) {
            // Milliseconds since the application recorded its start, e.g. a start at 1000 and now
            // at 3500 reports 2500.
            val launchDuring = System.currentTimeMillis() - VivaApplication.appStartTime
            HomePageStats.events.reportHomeEnter(launchDuring)
        }
        MediaSourceManager.init(true)
        registerDraftReceiver()
        handleTodoIntent(intent)
        showTestDialog()
        IapRouter.restoreProInfo()
    }

    private fun showTestDialog() {
        if (TestAbConfigRouter.isVersionUpgradeNeeded()) {
            val dialog = PromptDialog(this)
            dialog.show()
        }
    }

    /**
     * Requests template groups for the device time zone and country. For each category the
     * callback reports, it queries the packages, collects their group codes and requests template
     * info for them. Results and errors of all three calls are discarded; only the outer
     * subscription runs on the io scheduler and is tracked for disposal.
     */
    private fun loadTemplates() {
        TemplateApiProxy.requestTemplateGroups(
            TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode(),
            object : TemplateCategoryCallback {
                override fun onCategoryLoaded(category: TemplateCategory) {
                    // Query the category's packages, then request template info for their group codes
                    TemplateApiProxy.queryTemplatePackages(category, TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode())
                        .subscribe({ list: List<QETemplatePackage?> ->
                            val groupCodes = TemplateApiProxy.collectGroupCodes(list)
                            TemplateApiProxy.requestTemplateInfo(
                                category,
                                TimeUtils.getTimeZone(), DeviceUserRouter.getCountryCode(), groupCodes
                            ).subscribe({ }, { })
                        }, { })
                }
            }
        )
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe(
                { },
                { }
            )
            ?.let {
                compositeDisposable.add(it)
            }
    }

    /**
     * Only runs when an editor service exists and reports a pending backup. The backup runs on an
     * io thread, then the flag is cleared so later launches skip it; the emitted true is not used.
     */
    private fun backUpDbIfNeeded() {
        ServiceLocator.getService(IEditorService::class.java)?.let { editorService ->
            if (editorService.needBackUpDb()) {
                Observable.create(ObservableOnSubscribe<Boolean> { observableEmitter ->
                    editorService.beginBackUpDb()
                    editorService.setNeedBackUpDb(false)
                    observableEmitter.onNext(true)
                    observableEmitter.onComplete()
                })
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(io.reactivex.schedulers.Schedulers.io())
                    .subscribe(
                        { },
                        { }
                    )?.let {
                        compositeDisposable.add(it)
                    }
            }
        }
    }

    private fun handleTodoIntent(intent: Intent?) {
        val todoEvent = intent?.getStringExtra("intent_key_todo_event") ?: ""
        if (TextUtils.isEmpty(todoEvent)) {
            return
        }
        try {
            val jsonObject = JSONObject(todoEvent)
            when (jsonObject.optInt(TodoJsonKeys.todoCodeKey, 0)) {
                100 -> {
                    lessonFragment = EditorServiceFacade.showEditLessonFragment()
                    lessonFragment?.let {
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                            .add(R.id.fragment_container, it)
                            .commitAllowingStateLoss()
                    }
                }

                101 -> {
                    VideoEditorNavigator.openVideoEditor(this@HomePageActivity, todoEvent)
                }

                else -> {
                    val toDoCommand = TodoRouter.parseParam(todoEvent)
                    TodoInterceptorManager.getInstance()
                        .dispatchTodoWithBundle(this, toDoCommand, null)
                }
            }
        } catch (e: Exception) {
        }
        // Blanks the extra so a second pass over the same intent does nothing.
        intent?.putExtra("intent_key_todo_event", "")
    }

    /**
     * Reads two A/B test integers and reports each as a string.
     */
    private fun setTestAbConfig() {
        val landingPageType = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.landingPage)
        TestAbKvReporter.reportLandingPageResult(landingPageType.toString())
        val tipShowOrNotResult = TestAbConfigRouter.getIntConfig(TestAbConfigKeys.Keys.tipShowOrNot)
        TestAbKvReporter.reportTipShowOrNotResult(tipShowOrNotResult.toString())
    }

    /**
     * Filled in onCreate from the launch intent and read by onActivityResult.
     */
    private var todoContent = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is dropped before the request code is checked.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == 103) {
            if (data == null) {
                return
            }
            VideoEditorNavigator.openVideoEditorWithBundle(
                this, todoContent,
                data.extras, requestCode, resultCode
            )
        } else if (requestCode == 107) {
            // With no editor service the result is dropped; otherwise the returned models replace
            // project content and the editor opens on the replaced project.
            val editorService = ServiceLocator.getService(IEditorService::class.java)
            if (editorService == null) return
            editorService.setModelList(data)
            editorService.handleReplace()
            VideoEditorNavigator.openVideoEditorWithUrl(
                this, todoContent, editorService.replacePrj
            )
        } else if (109 == requestCode || 110 == requestCode) {
            // Both 109 and 110 return to the template center, but only while the home template tab
            // is enabled.
            if (AppConfigRouter.isHomeTemplateTabVisible()) {
                openTemplateCenter(null)
            }
        }
    }

    /**
     * The VIP icon first tries the watermark dialog and stops there if it is shown; otherwise it
     * opens the pro page with the holder context and ignores the launch result. The lesson icon is
     * handed to the hover controller.
     */
    private fun initTitleView() {
        titleView = HomeTitleView(this)
        titleView.setCallBack(object : HomeTitleView.TitleCallback {
            override fun onVipClick() {
                if (EditorServiceFacade.showWaterMarkDialog(this@HomePageActivity, null)) {
                    return
                }
                val activityContext = AppContextHolder.getContext()
                IapRouter.launchProHome(activityContext, "Home_Pro_icon", object : IapRouter.ProStatusListener {
                    override fun onLaunchResult(result: Boolean) {

                    }
                })
                HomePageStats.events.reportHomePageClick("Pro_icon")
            }
            override fun onLessonClick() {
                hoverController.onHoverClicked()
                HomePageStats.events.reportHomePageClick("Tutorial")
            }
        })
        (findCachedView(R.id.title_container) as RelativeLayout?)?.addView(titleView)
        titleView.show()
    }

    /**
     * A create click starts the gallery through the controller with request code 103, so the
     * picked media comes back through onActivityResult.
     */
    private fun initCreateView() {
        val createView = CreateEntryView(this)
        createView.setCallBack(object : CreateEntryView.CreateCallback {
            override fun onCreateClick() {
                controller.launchGallery(createView, 103)
                HomePageStats.events.reportHomePageClick("Create")
            }
        })
        (findCachedView(R.id.body_container) as RelativeLayout?)?.addView(createView)
    }

    override fun showBanners(bannerItems: List<BannerConfig.Item>) {
        // Inflated with no parent, so the layout's root layout_ params are ignored; the page is
        // added to content_container at the end of this method.
        val homeViewPage = LayoutInflater.from(this).inflate(R.layout.home_content, null, false)
        (homeViewPage.findViewById(R.id.banner) as? Banner)?.let {
            it.pageIndicator = homeViewPage.findViewById<PageIndicator>(R.id.indicator)
        }
        val viewPagerAdapter = ViewPagerAdapter(bannerItems,
            ItemViewFactory<BannerConfig.Item> { _, data ->
                createBannerView(data)
            }
        )
        // Each selected page reports its title, and a drag start reports one slide event.
        viewPagerAdapter.setInfiniteLoop(true)
        (homeViewPage.findViewById(R.id.banner) as? Banner)?.let {
            it.setAdapter(viewPagerAdapter)
        }
        (homeViewPage.findViewById(R.id.banner) as? Banner)?.let {
            it.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                }

                override fun onPageSelected(position: Int) {
                    val item: BannerConfig.Item? = viewPagerAdapter.getItem(position)
                    item?.configTitle?.let { HomePageStats.events.reportHomeBannerShow(it) }
                }

                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                        HomePageStats.events.reportHomeBannerSlide()
                    }
                }
            })
        }
        (findCachedView(R.id.content_container) as RelativeLayout?)?.addView(homeViewPage)
        (homeViewPage.findViewById(R.id.banner) as? Banner)?.setCurrentItem(bannerItems.size * 10000)
    }

    /**
     * Builds a banner image 80dp high, cropped to fill the width, with the title bar background
     * shown while loading; a click goes to the controller.
     */
    private fun createBannerView(item: BannerConfig.Item): View {
        val image = ImageView(this)
        val lp = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            DensityUtils.dpToPixel(this, 80)
        )
        image.layoutParams = lp
        image.scaleType = ImageView.ScaleType.CENTER_CROP
        ImageLoader.loadImage(this, item.configUrl, image, R.drawable.app_titlebar_bg, 8, null)
        image.setOnClickListener {
            controller.onBannerItemClick(item)
        }
        return image
    }

    override fun clearBanners() {
        (findCachedView(R.id.content_container) as? RelativeLayout?)?.removeAllViews()
    }

    override fun showTabs() {
        initTabView()
    }

    /**
     * Hides the tab bar and the container that holds the template fragment.
     */
    override fun hideTabs() {
        (findCachedView(R.id.homeTabView) as HomeTabView).visibility = View.GONE
        (findCachedView(R.id.subContainerOnTab) as FrameLayout).visibility = View.GONE
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleTodoEvent(todoEvent: TodoCodeEvent) {
        if (AppConfigRouter.isHomeTemplateTabVisible()) {
            controller.handleTodoEvent(todoEvent)
        }
    }

    private var purchaseReloaded = false

    /**
     * The purchase reload runs once per activity, but the VIP badge is refreshed on every event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseReload(payOptions: PayOptions) {
        if (!purchaseReloaded) { // 只做一次
            purchaseReloaded = true
            PurchaseHelper.handlePurchaseReload(this)
        }
        titleView.refreshVipStatus()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onHomeInterstitialAdvertShow(event: AdConstants) {
        // AdConstants is also posted by onBackPressed when the draft overlay closes; no ad loads
        // while finishing.
        if (!isFinishing) {
            getAdvertHelper().loadAdvert(this)
        }
    }

    override fun openTab(openTemplate: String?) {
        openTemplateCenter(openTemplate)
    }

    /**
     * The template fragment is hidden rather than removed, so openTemplateCenter can show it again
     * without rebuilding it.
     */
    override fun selectEditTab() {
        (findCachedView(R.id.homeTabView) as HomeTabView).focusCutFree()
        templateFragment?.let {
            if (!it.isHidden) {
                supportFragmentManager.beginTransaction()
                    .hide(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    private fun initDraftEntry() {
        (findCachedView(R.id.homeDraftMore) as TextView).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (overlayFragment == null) {
                    overlayFragment = DraftHolder.draftProvider.getEditorDraftFragment()
                    overlayFragment?.let {
                        supportFragmentManager.beginTransaction()
                            .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                            .add(R.id.fragment_container, it)
                            .commitAllowingStateLoss()
                    }
                } else {
                    supportFragmentManager.beginTransaction()
                        .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                        .show(overlayFragment!!)
                        .commitAllowingStateLoss()
                }
                HomePageStats.events.reportHomePageClick("more_draft")
            }
        })
        // If draft_container has no layout params yet, new ones are made; either way the height
        // comes from getDraftItemHeight.
        var lp = (findCachedView(R.id.draft_container) as? RelativeLayout)?.layoutParams
        if (lp == null) {
            lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getDraftItemHeight())
        } else {
            lp.height = getDraftItemHeight()
        }
        (findCachedView(R.id.draft_container) as? RelativeLayout)?.layoutParams = lp
        if (draftFragment == null) {
            // The routed object is cast to Fragment; it is added once and only shown on later
            // calls.
            draftFragment = ARouter.getInstance().build("/VideoEdit//Home_Draft").navigation() as Fragment
            draftFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.draft_container, it)
                    .commitAllowingStateLoss()
            }
        } else {
            draftFragment?.let {
                supportFragmentManager.beginTransaction()
                    .show(it)
                    .commitAllowingStateLoss()
            }
        }
    }

    /**
     * Shows the tab bar and routes each tab click to its handler after reporting the tab together
     * with the stored template notice flag.
     */
    private fun initTabView() {
        (findCachedView(R.id.homeTabView) as HomeTabView).setVisibility(View.VISIBLE)
        (findCachedView(R.id.homeTabView) as HomeTabView).setTabCallBack(object : HomeTabView.TabCallBack {
            override fun onCutFreeClick() {
                DownloadTracker.instance.reportTabClick("create", AppPrefs.isTemplateNotice())
                selectEditTab()
            }

            override fun onCutSameClick() {
                DownloadTracker.instance.reportTabClick("template", AppPrefs.isTemplateNotice())
                openTemplateCenter(null)
            }
        })
    }

    /**
     * Only toggles the notice badge on the tab bar.
     */
    override fun setCreateEnabled(enabled: Boolean) {
        (findCachedView(R.id.homeTabView) as HomeTabView).setNoticeVisible(enabled)
    }

    override fun getCurrentTab(): Int {
        return (findCachedView(R.id.homeTabView) as HomeTabView).getCurrentTab()
    }

    /**
     * Opening the template center consumes the notice: the stored flag is cleared and the badge
     * hidden.
     */
    private fun resetTemplateState() {
        AppPrefs.setTemplateNotice(false)
        setCreateEnabled(false)
    }

    /**
     * The first call creates the template fragment with the parsed id and adds it under the tabs.
     * Later calls show it if it is not visible and post a RouteModel only for an id of 0 or more,
     * e.g. "12" posts RouteModel(12), so the existing fragment can move to that category.
     */
    private fun openTemplateCenter(openTemplate: String?) {
        (findCachedView(R.id.homeTabView) as HomeTabView).focusCutSame()
        resetTemplateState()
        if (templateFragment == null) {
            templateFragment = EditorServiceFacade.getProjectTemplateCenterFragment(
                NumberUtils.parseInt(openTemplate)
            )
            templateFragment?.let {
                supportFragmentManager.beginTransaction()
                    .add(R.id.subContainerOnTab, it)
                    .commitAllowingStateLoss()
            }
        } else {
            templateFragment?.let {
                if (!it.isVisible) {
                    supportFragmentManager.beginTransaction()
                        .show(it)
                        .commitAllowingStateLoss()
                }
            }
            val categoryId = NumberUtils.parseInt(openTemplate, -1)
            if (categoryId >= 0) {
                EventBus.getDefault().post(RouteModel(categoryId))
            }
        }
    }

    /**
     * Three items fit in the screen width minus 48dp, plus 30dp. For example, width 1080px at
     * density 3: (1080 - 144) / 3 = 312, plus 90 gives 402. The value is cached once positive.
     */
    private fun getDraftItemHeight(): Int {
        if (cachedDraftHeight > 0) {
            return cachedDraftHeight
        }
        val totalHeight = DimenUtils.getScreenWidth() - DimenUtils.dpToPixel(48)
        cachedDraftHeight = totalHeight / 3 + DimenUtils.dpToPixel(30)
        return cachedDraftHeight
    }

    /**
     * Back press is handled in order: the draft overlay is removed and an ad event posted, then a
     * shown lesson fragment is hidden, and only then the exit check runs.
     */
    override fun onBackPressed() {
        if (overlayFragment != null && !overlayFragment!!.isHidden) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .remove(overlayFragment!!)
                .commitAllowingStateLoss()
            overlayFragment = null
            EventBus.getDefault().post(AdConstants())
        } else if (lessonFragment != null && !lessonFragment!!.isHidden) {
            supportFragmentManager.beginTransaction()
                .setCustomAnimations(R.anim.anim_slide_in_from_top, R.anim.anim_slide_out_to_top)
                .hide(lessonFragment!!).commitAllowingStateLoss()
        } else {
            // A second back press within 2 seconds exits; otherwise show the exit toast
            val needToast = !(exitToastShown && System.currentTimeMillis() - lastBackPressTime <= 2000)
            if (needToast) {
                exitToastShown = true
                lastBackPressTime = System.currentTimeMillis()
                controller.handleExitToast(true)
            } else {
                controller.handleExitToast(false)
                super.onBackPressed()
            }
        }
    }

    /**
     * Undoes each registration made in onCreate and initAfterCreate and disposes the tracked Rx
     * work.
     */
    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        unregisterGalleryCancelReceiver()
        unregisterDraftReceiver()
        UserRouter.removeObserver(userObserver)
        EditorServiceFacade.unRegisterUpdate()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoGalleryReceive(event: GotoGalleryEvent) {
        // Without a permission dialog service the event is dropped. Once permission is granted the
        // gallery opens with the share fields and request code 103, the same result path as the
        // create button; a denial does nothing.
        val iPermissionDialog = ServiceLocator.getService(IPermissionDialog::class.java) ?: return
        iPermissionDialog.checkPermission(
            this,
            object : PermissionCallback {
                override fun onGrant() {
                    val container = findCachedView(R.id.body_container) as RelativeLayout?
                    controller.launchGalleryWithSns(
                        container,
                        103, event.snsType, event.snsText, event.hashTag,
                        event.getSourceType(), event.categoryId
                    )
                }

                override fun onDenied(){}
            }
        )
    }


    /**
     * The null check prevents a second registration; the receiver only hears broadcasts sent
     * inside the app through LocalBroadcastManager.
     */
    private fun registerDraftReceiver() {
        if (draftReceiver == null) {
            draftReceiver = DraftReceiver()
            val filter = IntentFilter()
            filter.addAction("intent_key_refresh_draft")
            LocalBroadcastManager.getInstance(this@HomePageActivity).registerReceiver(draftReceiver!!, filter)
            hasRegister = true
        }
    }

    private fun unregisterDraftReceiver() {
        if (hasRegister && draftReceiver != null) {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(draftReceiver!!)
        }
        hasRegister = false
    }

    override fun showTutorial() {
        TutorialLauncher.open(this)
    }

    /**
     * Shows or hides the draft "more" link from the refresh broadcast; a missing flag counts as
     * show.
     */
    inner class DraftReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val action = intent?.action ?: return
            if (context == null) {
                return
            }
            when (action) {
                "intent_key_refresh_draft" -> {
                    val needShow = intent.getBooleanExtra("intent_key_need_show", true)
                    (findCachedView(R.id.homeDraftMore) as? TextView?)?.visibility = if (needShow) View.VISIBLE else View.GONE
                }
            }
        }

    }

    private fun getAdvertHelper(): AdvertManager {
        return interstitialAdvertHelper
    }

    /**
     * Caches each found view by id; a failed lookup is not cached, so it is searched again on the
     * next call.
     */
    fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var v = viewCache!!.get(id)
        if (v == null) {
            v = findViewById<View>(id)
            if (v != null) {
                viewCache!!.put(id, v)
            }
        }
        return v
    }

}
