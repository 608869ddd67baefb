/*
 * A screen for redeeming a code or restoring a purchase. It checks the network and the login, then
 * passes a non-empty code to ExchangeController or asks ProService to restore. The controller
 * reports back through the ExchangeView callbacks for loading state and redemption success. The
 * final result of either path arrives later as a PayOptions event on EventBus. pendingAction, set
 * by whichever button was clicked last, decides whether that event updates the success dialog's
 * expiry date or shows a restore toast.
 */
package com.dordeno.vivacut.iap.exchange

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import com.dordeno.mobile.component.lifecycle.ServiceLocator
import com.dordeno.mobile.component.utils.AppContextHolder
import com.dordeno.mobile.component.utils.NetworkUtils
import com.dordeno.mobile.component.utils.ToastUtils
import com.dordeno.mobile.component.utils.click.ViewClickHelper
import com.dordeno.vivacut.iap.ProService
import com.dordeno.vivacut.iap.R
import com.dordeno.vivacut.iap.util.KeyboardUtils
import com.dordeno.vivacut.router.app.IAppService
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter
import com.dordeno.vivacut.router.iap.IapRouter
import com.dordeno.vivacut.router.iap.PayOptions
import com.dordeno.vivacut.router.user.UserRouter
import com.dordeno.vivacut.ui.DialogUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ExchangeCodeActivity : AppCompatActivity(), ExchangeView {

    // 0: redeem a code, 1: restore purchase
    private var pendingAction = 0

    /**
     * Assigned in onCreate before the EventBus registration, so onPurchaseInfoReload can use its
     * formatDate. Being lateinit, it throws if touched before onCreate.
     */
    lateinit var exchangeController: ExchangeController
    /**
     * Built on the first successful redemption and reused afterwards, so the later expiry-time
     * update reaches the same dialog instance.
     */
    private var exchangeDialog: ExchangeCodeDialog? = null
    fun setPendingAction(pendingAction: Int) {
        this.pendingAction = pendingAction
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_code)
        ServiceLocator.getService(IAppService::class.java).fitSystemUi(this, null)
        exchangeController = ExchangeController(this)
        // Observing the lifecycle lets the controller follow this activity's lifecycle callbacks.
        lifecycle.addObserver(exchangeController)
        initView()
        // Registered last, after exchangeController exists, because handling the event needs the
        // controller.
        EventBus.getDefault().register(this)
    }

    private fun initView() {
        setSupportActionBar(findViewById(R.id.tool_bar))
        findViewById<Toolbar>(R.id.tool_bar)!!.setNavigationOnClickListener { finish() }
        val appName = AppContextHolder.getInstance().getString(R.string.app_name)
        // The match ignores case, so any app name containing that word swaps the logo and rewrites
        // the brand name in the bottom text.
        if (appName.lowercase().contains("videoleap")) {
            findViewById<ImageView>(R.id.exchange_logo_iv)!!.setImageResource(R.drawable.exchange_logo_dom_name_iv)
            findViewById<TextView>(R.id.tv_bottom)!!.text = findViewById<TextView>(R.id.tv_bottom)!!.text
                .toString().replace("VivaCut", "VideoLeap")
        }
        // One shared listener instance shows the keyboard when the field gains focus and hides it
        // when focus leaves.
        findViewById<EditText>(R.id.exchange_edt)!!.onFocusChangeListener = FocusChangeListener.FOCUS_LISTENER
        findViewById<EditText>(R.id.exchange_edt)!!.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // Only the keyboard's Done action triggers redemption. Returning false still lets
                // the default editor-action handling run.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    val edt = findViewById<EditText>(R.id.exchange_edt)
                    val input = edt?.text?.trim().toString()
                    redeemCode(input)
                }
                return false
            }
        })

        ViewClickHelper.setOnClickListener(object : ViewClickHelper.ClickCallback<View> {
            override fun onClick(view: View?) {
                // Marks the coming PayOptions event as belonging to a redemption before the
                // request starts.
                setPendingAction(0)
                val edt = findViewById<EditText>(R.id.exchange_edt)!!
                val input = edt.getText().toString().trim()
                redeemCode(input)
                // Tracked on every click, even when redeemCode returned early because of no
                // network, no login or empty input.
                ExchangeAnalytics.events.trackRedeemPageClick()
            }
        }, findViewById<Button>(R.id.exchange_btn))
        ViewClickHelper.setOnClickListener(object : ViewClickHelper.ClickCallback<View> {
            override fun onClick(view: View?) {
                setPendingAction(1)
                restorePurchase()
            }
        }, findViewById<TextView>(R.id.tv_restore))
    }

    /**
     * Gates run in order: no network shows a toast; no login opens the login screen and drops the
     * input, so the user must submit again; empty input returns silently. Only after all three
     * pass does the controller redeem.
     */
    private fun redeemCode(input: String) {
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.show(AppContextHolder.getInstance(), R.string.ve_network_inactive, Toast.LENGTH_SHORT)
            return
        }
        if (!UserRouter.hasLogin()) {
            UserRouter.startLogin(true)
            return
        }

        if (TextUtils.isEmpty(input)) {
            return
        }
        exchangeController.redeemCode(input)
    }

    /**
     * Uses the same network and login gates. The outcome is not returned here but arrives through
     * onPurchaseInfoReload.
     */
    private fun restorePurchase() {
        if (!NetworkUtils.isNetworkConnected(false)) {
            ToastUtils.show(AppContextHolder.getInstance(), R.string.ve_network_inactive, Toast.LENGTH_SHORT)
            return
        }
        if (!UserRouter.hasLogin()) {
            UserRouter.startLogin(true)
            return
        }
        ProService.getInstance().restoreProInfo()
    }

    override fun onRedeemSuccess() {
        if (exchangeDialog == null) {
            exchangeDialog = ExchangeCodeDialog(this)
        }
        exchangeDialog?.show()
    }

    override fun setLoading(active: Boolean) {
        if (active) {
            DialogUtils.showLoading(this)
        } else {
            DialogUtils.dismissLoading()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Closes a loading dialog that is still showing so it does not outlive the activity.
        if (DialogUtils.isShowing()) {
            DialogUtils.dismissLoading()
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    /**
     * endTime values 0 and -1 are never formatted, so date stays empty for them. With
     * pendingAction 1, 0 gives the invalid-code toast, -1 the restore-failed toast, and any other
     * value the success toast. With pendingAction 0, the date only reaches a dialog that
     * onRedeemSuccess already created.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPurchaseInfoReload(event: PayOptions) {
        val endTime = IapRouter.getEndTime()
        var date = ""
        if (endTime != 0L && endTime != -1L) {
            date = exchangeController.formatDate(endTime)
        }
        if (pendingAction == 0) {
            exchangeDialog?.setExpireTime(date)
        } else if (pendingAction == 1) {
            if (endTime == 0L) {
                ToastUtils.showShort(this, resources.getString(R.string.settings_redeemcode_resume_code_invalid))
            } else if (endTime == -1L) {
                ToastUtils.showShort(this, resources.getString(R.string.xy_viso_subcribe_restore_purchase_fail))
            } else {
                ToastUtils.showShort(this, resources.getString(R.string.settings_redeemcode_resume_success))
            }
        }
        // Runs for every event, whichever action was pending.
        UserBehaviourRouter.updateAccount()
    }

    override fun finish() {
        super.finish()
        // Applied on every finish, including the toolbar's back navigation.
        overridePendingTransition(R.anim.anim_main_enter, R.anim.anim_main_exit)
    }

    private class FocusChangeListener : View.OnFocusChangeListener {
        override fun onFocusChange(v: View, hasFocus: Boolean) {
            if (hasFocus) {
                KeyboardUtils.showKeyboard(v)
            } else {
                KeyboardUtils.hideKeyboard(v)
            }
        }

        companion object {
            val FOCUS_LISTENER = FocusChangeListener()
        }
    }

    companion object
}
