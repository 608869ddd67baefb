/*
 * Runs the settings screen. onCreate picks one of two layouts by flavor, and init then wires the
 * toolbar, the row click handlers and the pro section, with rows shown or hidden by flavor and
 * login state. Most taps are logged through trackSettingClick and then handed to router or facade
 * objects. Deactivation passes through two stacked confirm dialogs before
 * DeactivateConfirmCallback runs. EventBus events and userObserver refresh the pro section, the
 * logout row and the restore feedback, while restoreRequested links a restore tap to the delayed
 * onPurchaseReload handling. Everything registered during setup is undone in onDestroy.
 */
package com.dordeno.vivacut.app.setting

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.SystemInfoUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.VivaBaseApplication
import com.dordeno.vivacut.app.R
import com.dordeno.vivacut.app.dialog.ViaFolderChooserDialog
import com.dordeno.vivacut.app.extrahelp.ExtraHelpActivity
import com.dordeno.vivacut.app.feedback.FeedbackHelper
import com.dordeno.vivacut.app.url.UrlBuilder
import com.dordeno.vivacut.app.util.SnsShareLauncher
import com.dordeno.vivacut.router.app.AppNavigator
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.app.config.AppConfigRouter
import com.dordeno.vivacut.router.app.permission.IPermissionDialog
import com.dordeno.vivacut.router.app.permission.PermissionCallback
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter
import com.dordeno.vivacut.router.device.DeviceUserRouter
import com.dordeno.vivacut.router.editor.EditorServiceFacade
import com.dordeno.vivacut.router.event.GoogleConnectEvent
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.iap.PayOptions
import com.dordeno.vivacut.router.iap.PurchaseResult
import com.dordeno.vivacut.router.user.UserChangeObserver
import com.dordeno.vivacut.router.user.UserRouter
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.io.File
import java.util.concurrent.TimeUnit

/**
 * 设置页
 */
public final class SettingPageActivity : AppCompatActivity(), ViaFolderChooserDialog.FolderChooserCallback, CopyListener {
    /**
     * Set by the restore tap and consumed once by onPurchaseReload, so restore toasts appear only
     * after a restore the user started on this screen.
     */
    private var restoreRequested: Boolean = false
    /**
     * Once set, this flag is never reset here, so the retrieve dialog is offered at most once per
     * activity instance, however many restores follow.
     */
    private var retrieveDialogShown: Boolean = false
    /**
     * Counts taps on the version text. The toolbar tap handler reads it to choose the help mode
     * and then resets it.
     */
    var versionClickCount: Int = 0
    /**
     * Counts toolbar taps. The sixth tap opens ExtraHelpActivity and resets both counters.
     */
    var logoClickCount: Int = 0
    /**
     * Built lazily by onGoogleConnectStatus and reused afterwards. onPurchaseReload also checks
     * whether it is showing.
     */
    private var googleLoginDialog: MaterialDialog? = null
    /**
     * Collects the delayed subscriptions from onPurchaseReload so that onDestroy can cancel any
     * that have not fired yet.
     */
    private val compositeDisposable: CompositeDisposable = CompositeDisposable()
    /**
     * Added in setupClickListeners and removed in onDestroy. On every user change it starts a
     * restore and re-evaluates the logout and user-deactivate rows.
     */
    private val userObserver: UserChangeObserver = object : UserChangeObserver {
        override fun onChange() {
            IapRouter.restore()
            updateLogoutVisibility()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The same isDomeFlavor test recurs in init, updateProSection, updateLogoutVisibility, the
        // restore tap and the URL builders, so a change to the layout choice must be matched in
        // those branches.
        if (DeviceUserRouter.isDomeFlavor()) {
            setContentView(R.layout.activity_setting)
        } else {
            setContentView(R.layout.activity_setting_new)
        }
        ServiceLocator.getService(IAppService::class.java).fitSystemUi(this, null)
        init()
        // Registration happens after init, so the @Subscribe handlers that touch views only run
        // once the views are set up. It is undone in onDestroy.
        EventBus.getDefault().register(this)
    }

    /**
     * Part of the folder-chooser callback contract; isFolderWritable uses it as the toast context.
     */
    public override fun getHostActivity(): Activity {
        return this
    }

    /**
     * The toolbar is set up first, then the click listeners (which also register userObserver and
     * set logout visibility), then texts and per-flavor row visibility, and the pro section last.
     */
    private fun init() {
        setupToolbar()
        setupClickListeners()

        // 应用名称处理
        val appName = resources.getString(R.string.app_name)
        // Lowercasing makes the app-name match case-insensitive. On a match, the pro title is
        // replaced and one brand word inside the existing buy-pro text is swapped.
        val name = appName.lowercase()
        if (name.contains("videoleap")) {
            findViewById<TextView>(R.id.tv_pro_title)!!.text = "VideoLeap Pro"
            findViewById<TextView>(R.id.tv_buy_pro)!!.text = findViewById<TextView>(R.id.tv_buy_pro)!!.text.toString().replace("VivaCut", "VideoLeap")
        }

        // 导出路径
        findViewById<TextView>(R.id.tv_export_path)!!.text = EditorServiceFacade.getVideoExportPath()

        // 根据Flavor显示/隐藏条目
        if (DeviceUserRouter.isDomeFlavor()) {
            // In this flavor the follow row is hidden and device deactivation is shown. Other
            // flavors hide device deactivation, and the VMix flavor also hides the pro code row.
            findViewById<View>(R.id.ll_follow)!!.visibility = View.GONE
            findViewById<View>(R.id.tv_device_deactivate)!!.visibility = View.VISIBLE
        } else {
            if (DeviceUserRouter.isVMixFlavor()) {
                findViewById<View>(R.id.tv_pro_code)!!.visibility = View.GONE
            }
            findViewById<View>(R.id.tv_device_deactivate)!!.visibility = View.GONE
        }

        // 版本号
        findViewById<TextView>(R.id.tv_version)!!.text = getString(R.string.ve_setting_version, SystemInfoUtils.getAppVersionName())

        // 更新Pro状态区域
        updateProSection()
    }

    /**
     * Does nothing in the Dome flavor. Otherwise it is called from init and again on every
     * PurchaseResult event, so each branch sets every view it touches, letting the screen switch
     * between the two states in either direction.
     */
    private fun updateProSection() {
        if (DeviceUserRouter.isDomeFlavor()) {
            return
        }
        // Pro state: the buttons and rows are made non-clickable, the switches are replaced by
        // unlocked labels, and the left icon is shown instead of the right one.
        if (IapRouter.isProUser()) {
            findViewById<View>(R.id.btn_bg)!!.setBackgroundResource(R.drawable.common_btn_shape_4_corner_ripple_bg)
            findViewById<TextView>(R.id.iv_text)!!.text = resources.getString(R.string.iap_str_pro_home_item_purchased)
            findViewById<View>(R.id.btn_bg)!!.isClickable = false
            findViewById<View>(R.id.ctl_pro_content)!!.isClickable = false
            findViewById<View>(R.id.ll_remove_ad)!!.isClickable = false
            findViewById<View>(R.id.ll_remove_mk)!!.isClickable = false
            findViewById<View>(R.id.switch_remove_ad)!!.visibility = View.GONE
            findViewById<View>(R.id.switch_remove_mk)!!.visibility = View.GONE
            findViewById<View>(R.id.tv_unlocked_ad)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.tv_unlocked_mk)!!.visibility = View.VISIBLE
            findViewById<TextView>(R.id.iv_text)!!.setTextColor(resources.getColor(R.color.white))
            findViewById<View>(R.id.iv_icon_left)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.iv_icon_right)!!.visibility = View.GONE
        } else {
            // Non-pro state: each entry opens the pro home with its own source string, so the
            // button and content area report "set_up" while the ad and watermark rows report their
            // own names.
            findViewById<View>(R.id.btn_bg)!!.setBackgroundResource(R.drawable.pro_btn_shape_4_corner_ripple_bg)
            findViewById<TextView>(R.id.iv_text)!!.text = resources.getString(R.string.ve_front_purchase_try_free)
            findViewById<View>(R.id.btn_bg)!!.setOnClickListener {
                IapRouter.launchProHome(this@SettingPageActivity, "set_up", null)
            }
            findViewById<View>(R.id.ctl_pro_content)!!.setOnClickListener {
                IapRouter.launchProHome(this@SettingPageActivity, "set_up", null)
            }
            findViewById<View>(R.id.ll_remove_ad)!!.setOnClickListener {
                IapRouter.launchProHome(this@SettingPageActivity, "set_up_remove_ad", null)
            }
            findViewById<View>(R.id.ll_remove_mk)!!.setOnClickListener {
                IapRouter.launchProHome(this@SettingPageActivity, "set_up_watermark", null)
            }
            findViewById<View>(R.id.switch_remove_ad)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.switch_remove_mk)!!.visibility = View.VISIBLE
            findViewById<View>(R.id.tv_unlocked_ad)!!.visibility = View.GONE
            findViewById<View>(R.id.tv_unlocked_mk)!!.visibility = View.GONE
            findViewById<TextView>(R.id.iv_text)!!.setTextColor(resources.getColor(R.color.color_392409))
            findViewById<View>(R.id.iv_icon_left)!!.visibility = View.GONE
            findViewById<View>(R.id.iv_icon_right)!!.visibility = View.VISIBLE
        }
    }

    /**
     * The home-as-up arrow enabled here is handled in onOptionsItemSelected, which finishes the
     * activity.
     */
    private fun setupToolbar() {
        setSupportActionBar(findViewById<androidx.appcompat.widget.Toolbar>(R.id.tl_setting)!!)
        val supportActionBar = supportActionBar
        supportActionBar?.setHomeButtonEnabled(true)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        findViewById<androidx.appcompat.widget.Toolbar>(R.id.tl_setting)!!.setOnClickListener {
            logoClickCount += 1
            // Example: one tap on the version text followed by six toolbar taps opens the help
            // screen in mode 0, while six toolbar taps alone open it in mode 1. Both counters then
            // return to zero, so six more taps are needed.
            if (logoClickCount >= 6) {
                Intent(this, ExtraHelpActivity::class.java).apply {
                    putExtra("intent_key_mode", if (versionClickCount >= 1) 0 else 1)
                    startActivity(this)
                }
                logoClickCount = 0
                versionClickCount = 0
            }
        }
    }

    /**
     * Besides wiring the listeners, this registers userObserver and sets the initial logout
     * visibility, so init must call it exactly once per activity.
     */
    private fun setupClickListeners() {
        // Buy Pro
        findViewById<TextView>(R.id.tv_buy_pro)!!.setOnClickListener {
            // This passes the application instance rather than this activity, along with a
            // listener that ignores the result. The pro section is refreshed only in
            // onReceiveIapEvent.
            IapRouter.launchProHome(VivaBaseApplication.getInstance(), "Setting", PurchaseCallbackNoOp)
            trackSettingClick("购买Pro")
        }
        UserRouter.addObserver(userObserver)

        // Restore Pro
        findViewById<View>(R.id.tv_restore_pro)!!.setOnClickListener {
            // The flag is set before either branch. In the Dome flavor without login, login starts
            // instead of a restore and the flag stays set, and userObserver calls
            // IapRouter.restore on any user change.
            restoreRequested = true
            if (DeviceUserRouter.isDomeFlavor()) {
                if (UserRouter.hasLogin()) {
                    IapRouter.restore()
                } else {
                    UserRouter.startLogin(true)
                }
            } else {
                IapRouter.restore()
            }
            trackSettingClick("恢复购买")
        }

        // Pro Code
        findViewById<View>(R.id.tv_pro_code)!!.setOnClickListener {
            IapRouter.launchExchangePage(this@SettingPageActivity)
            trackSettingClick("兑换码")
        }

        // Recommend to friends
        findViewById<View>(R.id.tv_recommend)!!.setOnClickListener {
            EditorServiceFacade.shareLinkToFriends(this@SettingPageActivity)
            trackSettingClick("推荐给好友")
        }

        // Video export path
        findViewById<View>(R.id.ll_export_path)!!.setOnClickListener {
            trackSettingClick("视频导出路径")
            // If no IPermissionDialog service is returned, the ?. call skips and the tap only logs
            // the event. The chooser opens only after permission is granted, and its results come
            // back to this activity's FolderChooserCallback methods.
            val dialog = ServiceLocator.getService(IPermissionDialog::class.java)
            dialog?.checkPermission(this@SettingPageActivity, object : PermissionCallback {
                override fun onGrant() {
                    ViaFolderChooserDialog.FolderChooserBuilder(this@SettingPageActivity)
                        .chooseButton(R.string.app_commom_msg_ok)
                        .cancelButton(R.string.common_msg_cancel)
                        .build()
                        .show(this@SettingPageActivity)
                }

                override fun onDenied() {
                }
            })
        }

        // Rate Us
        findViewById<View>(R.id.tv_rate_us)!!.setOnClickListener {
            trackSettingClick("评价我们")
            // The literal is placed on the left, so a null suffix simply compares as false and
            // falls through to the general market launch.
            if ("24" == DeviceUserRouter.getAppkeySuffix()) {
                EditorServiceFacade.launchHWMarket(this@SettingPageActivity)
            } else {
                EditorServiceFacade.launchMarket(this@SettingPageActivity, packageName)
            }
        }

        // Feedback
        findViewById<View>(R.id.tv_feedback_us)!!.setOnClickListener {
            // The logged name depends on the path taken, so the two feedback routes can be told
            // apart.
            if (FeedbackHelper.isFeedbackEnabled()) {
                FeedbackHelper.openFeedback(this@SettingPageActivity)
                trackSettingClick("customer_service")
            } else {
                EditorServiceFacade.doFeedBackByEmail(this@SettingPageActivity)
                trackSettingClick("反馈我们")
            }
        }

        // Instagram
        findViewById<View>(R.id.tv_ins)!!.setOnClickListener {
            trackSettingClick("Instagram")
            val insReferral = AppConfigRouter.getInsReferral()
            // An empty referral falls back to a fixed profile link. The same value is passed as
            // both the url arguments of shareToSns.
            val url = if (insReferral.isEmpty()) {
                "https://www.instagram.com/example_account"
            } else {
                insReferral
            }
            SnsShareLauncher.shareToSns(this@SettingPageActivity, "com.instagram.android", url, url)
        }

        // Privacy
        findViewById<View>(R.id.tv_privacy)!!.setOnClickListener {
            trackSettingClick("隐私条款")
            // The URL depends on flavor and app name; see buildPrivacyUrl.
            AppNavigator.launchH5(this@SettingPageActivity, buildPrivacyUrl())
        }

        // Agreement
        findViewById<View>(R.id.tv_agreement)!!.setOnClickListener {
            trackSettingClick("用户协议")
            AppNavigator.launchH5(this@SettingPageActivity, buildAgreementUrl())
        }

        // User Deactivate
        findViewById<View>(R.id.tv_user_deactivate)!!.setOnClickListener {
            trackSettingClick("用户注销")
            // The flag selects user or device texts in both dialogs and decides which router call
            // DeactivateConfirmCallback makes.
            showFirstConfirmDialog(true)
        }

        // Device Deactivate
        findViewById<View>(R.id.tv_device_deactivate)!!.setOnClickListener {
            trackSettingClick("设备注销")
            showFirstConfirmDialog(false)
        }

        // Version click counter
        findViewById<TextView>(R.id.tv_version)!!.setOnClickListener {
            // This only counts taps. The toolbar handler reads the count after the sixth toolbar
            // tap.
            versionClickCount += 1
        }

        // Logout visibility
        updateLogoutVisibility()
        findViewById<View>(R.id.tv_logout)!!.setOnClickListener(LogoutClickListener)
    }

    /**
     * The positive button reads as cancel and does nothing, while the negative button continues.
     * The negative button opens showFinalConfirmDialog with the same isUser value.
     */
    private fun showFirstConfirmDialog(isUser: Boolean) {
        val title: String
        val content: String
        if (isUser) {
            title = resources.getString(R.string.ve_setting_clear_user_data_dialog_title)
            content = resources.getString(R.string.ve_setting_clear_user_data_dialog_content)
        } else {
            title = resources.getString(R.string.ve_setting_clear_device_data_dialog_title)
            content = resources.getString(R.string.ve_setting_clear_device_data_dialog_content)
        }
        val builder = MaterialDialog.Builder(this)
            .title(title)
            .content(content)
            .contentColor(resources.getColor(R.color.opacity_5_black))
            .positiveText(resources.getString(R.string.common_msg_cancel))
            .positiveColor(resources.getColor(R.color.main_color))
            .negativeText(resources.getString(R.string.ve_setting_clear_data_dialog_continue_delete))
            .negativeColor(resources.getColor(R.color.color_212121))
            .onPositive(EmptyDialogCallback)
            .onNegative(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                    showFinalConfirmDialog(isUser)
                }
            })
        builder.build().show()
    }

    /**
     * A fresh DeactivateResultCallback is built for each dialog. Only the negative button leads to
     * deactivation, and DeactivateConfirmCallback skips the router call when no network is
     * available.
     */
    private fun showFinalConfirmDialog(isUser: Boolean) {
        val callback = DeactivateResultCallback()
        val message = if (isUser) {
            resources.getString(R.string.ve_setting_clear_user_data_dialog_confirm_delete_again)
        } else {
            resources.getString(R.string.ve_setting_clear_device_data_dialog_confirm_delete_again)
        }
        val builder = MaterialDialog.Builder(this)
            .content(message)
            .contentColor(resources.getColor(R.color.color_333333))
            .positiveText(resources.getString(R.string.common_msg_cancel))
            .positiveColor(resources.getColor(R.color.main_color))
            .negativeText(resources.getString(R.string.ve_setting_clear_data_dialog_confirm_delete))
            .negativeColor(resources.getColor(R.color.color_212121))
            .onPositive(CancelDialogCallback)
            .onNegative(DeactivateConfirmCallback(isUser, callback))
        builder.build().show()
    }

    /**
     * Every setting tap is logged as the same event with a single "name" entry, so the map is
     * sized for one element.
     */
    fun trackSettingClick(name: String) {
        val map = HashMap<String, String>(1)
        map.put("name", name)
        UserBehaviourRouter.onKVEvent("Setting_Item_Click", map)
    }

    /**
     * When logged in, the logout row is shown, and the Dome flavor also shows user deactivation.
     * When logged out, both are hidden. Outside the Dome flavor the user-deactivate row is never
     * touched here.
     */
    private fun updateLogoutVisibility() {
        if (UserRouter.hasLogin()) {
            findViewById<View>(R.id.tv_logout)!!.visibility = View.VISIBLE
            if (DeviceUserRouter.isDomeFlavor()) {
                findViewById<View>(R.id.tv_user_deactivate)!!.visibility = View.VISIBLE
                return
            }
            return
        }
        findViewById<View>(R.id.tv_logout)!!.visibility = View.GONE
        if (DeviceUserRouter.isDomeFlavor()) {
            findViewById<View>(R.id.tv_user_deactivate)!!.visibility = View.GONE
        }
    }

    /**
     * Delivered on the main thread because updateProSection changes views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveIapEvent(iapEvent: PurchaseResult) {
        updateProSection()
    }

    /**
     * The priority is Int.MAX_VALUE, the highest EventBus allows, so this subscriber receives each
     * PayOptions event ahead of lower-priority subscribers.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, priority = 2147483647)
    fun onPurchaseReload(payOptions: PayOptions) {
        // The result is handled 200 ms later on the main thread. The subscription is added to
        // compositeDisposable so onDestroy can cancel it, and errors are ignored.
        Single.just(true).delay(200L, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Boolean> {
                override fun onSubscribe(d: Disposable) {
                    compositeDisposable.add(d)
                }

                override fun onError(e: Throwable) {
                }

                override fun onSuccess(t: Boolean) {
                    // Reloads not preceded by a restore tap are ignored. Clearing the flag makes a
                    // second reload after one restore show nothing.
                    if (!restoreRequested) {
                        return
                    }
                    restoreRequested = false
                    if (UserRouter.hasLogin()) {
                        findViewById<View>(R.id.tv_logout)!!.visibility = View.VISIBLE
                    } else {
                        findViewById<View>(R.id.tv_logout)!!.visibility = View.GONE
                    }
                    // Outside the Dome flavor, an open connect dialog suppresses the restore
                    // toasts, and the flag has already been cleared at this point.
                    if (!DeviceUserRouter.isDomeFlavor()) {
                        val dialog = googleLoginDialog
                        if (dialog != null && dialog.isShowing) {
                            return
                        }
                    }
                    if (IapRouter.isProUser()) {
                        ToastUtils.show(this@SettingPageActivity, R.string.iap_str_vip_restore_verify_platinum, 0)
                    } else {
                        // When the restore finds no pro status, the retrieve dialog opens only the
                        // first time, but the empty-restore toast shows on every such restore.
                        if (!retrieveDialogShown) {
                            retrieveDialogShown = true
                            IapRouter.setProFrom("setting_restore")
                            IapRouter.showRetrieveDialog(this@SettingPageActivity, 1)
                        }
                        ToastUtils.show(this@SettingPageActivity, R.string.iap_vip_restore_empty_vip_info, 0)
                    }
                }
            })
    }

    /**
     * The chosen folder is stored and displayed in the same form. For example, the directory
     * /sdcard/Movies becomes "/sdcard/Movies/".
     */
    override fun onFolderSelection(dialog: ViaFolderChooserDialog, folder: File) {
        val file: File = folder.absoluteFile
        val path = toDisplayPath(file)
        EditorServiceFacade.setVideoExportPath(path)
        findViewById<TextView>(R.id.tv_export_path)!!.text = path
    }

    public override fun onFolderChooserDismissed(dialog: ViaFolderChooserDialog) {
    }

    /**
     * A non-directory's absolute path is returned unchanged. A directory gets exactly one trailing
     * separator, and an empty path becomes the separator alone.
     */
    fun toDisplayPath(file: File): String {
        if (!file.isDirectory) {
            return file.absolutePath
        }
        val f = file.absolutePath
        return if (TextUtils.isEmpty(f)) {
            File.separator
        } else if (!f.endsWith(File.separator)) {
            f + File.separator
        } else {
            f
        }
    }

    public override fun isFolderWritable(folder: File): Boolean {
        // The folder must both exist and be writable, and a warning toast is shown whenever it
        // fails either test.
        val writable = folder.exists() && folder.canWrite()
        if (!writable) {
            ToastUtils.showWarning(getHostActivity(), R.string.ve_export_file_can_not_writer, Toast.LENGTH_SHORT)
        }
        return writable
    }

    public override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item finishes the screen and is still passed to super, whose return value is
        // used.
        if (item.itemId == android.R.id.home) {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Three choices are possible: the Dome flavor with a matching app name, the Dome flavor
     * otherwise, and every other flavor. Each builds its URL from a fixed path through UrlBuilder.
     */
    private fun buildPrivacyUrl(): String {
        if (DeviceUserRouter.isDomeFlavor()) {
            val appName = VivaBaseApplication.getInstance().getString(R.string.app_name).lowercase()
            return if (appName.contains("videoleap")) {
                UrlBuilder.buildUrl("/h5template/73acb459-0d44-4eba-b510-c09298919198-language=zh-CN/dist/index.html")
            } else {
                UrlBuilder.buildUrl("/h5template/145f2d90-a1aa-4215-9ba1-317e4488e957-language=zh/dist/index.html")
            }
        }
        return UrlBuilder.buildUrl("/h5template/7b4d55f6-b749-4fa4-8ab8-ac5a6b3fee0c-language=en/dist/index.html")
    }

    /**
     * Same three-way choice as buildPrivacyUrl, except that the Dome case without a name match
     * uses a fixed agreement page path.
     */
    private fun buildAgreementUrl(): String {
        if (DeviceUserRouter.isDomeFlavor()) {
            val appName = VivaBaseApplication.getInstance().getString(R.string.app_name).lowercase()
            return if (appName.contains("videoleap")) {
                UrlBuilder.buildUrl("/h5template/f59f666a-3893-4d6e-b1e1-4f5f7d7dd914-language=zh-CN/dist/index.html")
            } else {
                UrlBuilder.buildUrl("/vivacut/agreement.html")
            }
        }
        return UrlBuilder.buildUrl("/h5template/e5b49d9e-9f64-438a-8a66-153c4c950997-language=en/dist/index.html")
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGoogleConnectStatus(event: GoogleConnectEvent) {
        // The dialog is shown only for an unhandled event on a live activity, when the connection
        // failed and the Google pay channel is not supported.
        if (event.isHandled()) {
            return
        }
        if (isFinishing) {
            return
        }
        if (event.isSuccessful() || IapRouter.isSupportPayGoogleChannel()) {
            return
        }
        // The dialog is built once and kept in googleLoginDialog, and a dialog already on screen
        // is not shown again.
        if (googleLoginDialog == null) {
            googleLoginDialog = MaterialDialog.Builder(this)
                .content(R.string.iap_str_pro_google_login_content)
                .positiveText(R.string.iap_str_pro_google_relogin)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, which: DialogAction) {
                        // The sync-settings intent may have no handler on a device. The exception
                        // is caught so the tap does not crash the screen.
                        try {
                            val intent = Intent("android.settings.SYNC_SETTINGS")
                            startActivity(intent)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }).build()
        }
        if (googleLoginDialog?.isShowing == true) {
            return
        }
        googleLoginDialog?.show()
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear cancels any pending onPurchaseReload delays while leaving the container usable.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.clear()
        }
        // The unregister call is guarded by isRegistered, and the observer added in
        // setupClickListeners is removed afterwards.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        UserRouter.removeObserver(userObserver)
    }
}
