/*
 * Shows a full-screen subscription intro page that lists Pro privileges, offers one SKU for
 * purchase and reports page, click and close events. onCreate injects the intent extras, picks a
 * layout by flavor, then builds the button text, the privilege list, the delayed close button and
 * the analytics, in that order. The SKU id comes from getSkuId, which is recomputed on each call
 * and shared by display, payment and tracking. Delayed view tasks are collected in
 * compositeDisposable and disposed when the page finishes. Every exit goes through the overridden
 * finish, which sets RESULT_OK and sends the close events.
 */
package com.dordeno.vivacut.iap.front;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Looper;
import android.os.MessageQueue;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.componnent.qviapservice.base.IapManager;
import com.dordeno.mobile.componnent.qviapservice.base.callback.Marker;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.ServiceHolder;
import com.dordeno.vivacut.iap.result.RestoreResult;
import com.dordeno.vivacut.iap.home.animator.ArrowAnimtorHelper;
import com.dordeno.vivacut.iap.retrieve.RetrieveDialog;
import com.dordeno.vivacut.iap.retrieve.SkuValidator;
import com.dordeno.vivacut.iap.tracking.ProEventReporter;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.iap.util.SkuPeriodUtils;
import com.dordeno.vivacut.iap.vipgoods.VipGoodsManager;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public final class ProIntroAct extends AppCompatActivity {

    /**
     * Raw text of the "front_close_time" extra. When present it must parse as an int, because
     * onCreate and getCloseTimeValue both call Integer.parseInt on it without a guard.
     */
    @Autowired(name = "front_close_time")
    public String closeTime;

    /**
     * Raw "iap_from_params" extra. It is sent as the "from" value of the page-show event, with
     * null turned into an empty string, and it decides promo mode through isPromoAutoEnter.
     */
    @Autowired(name = "iap_from_params")
    public String fromParams;
    /**
     * Created in initView and added as a lifecycle observer, so it receives this activity's
     * lifecycle events without being called directly.
     */
    public ArrowAnimtorHelper animtorHelper;
    /**
     * Set once the purchase button is tapped, whatever the payment outcome; finish then reports
     * "bePro" instead of "close".
     */
    private boolean bePro;
    /**
     * Guards the retrieve dialog: it becomes true on the first failed payment and is never reset,
     * so later failures on the same page open no dialog.
     */
    private boolean waitingPay;
    /**
     * Holds the Disposables of the delayed view tasks and is disposed in onPause only when the
     * page is finishing. After that, RxJava disposes anything added to it at once.
     */
    private CompositeDisposable compositeDisposable = new CompositeDisposable();
    private Disposable countdownDisposable;

    /**
     * True only when DeviceUserRouter.isDomeFlavor() is false and the app config enables the
     * Google Play new-user guide. It selects the abroad layout and turns on the people-joined text
     * and the protect card.
     */
    private boolean isAbroadVersion() {
        return !DeviceUserRouter.isDomeFlavor() && AppConfigRouter.isNewUserGuideGp();
    }

    private void showPeopleJoined() {
        if (!isAbroadVersion()) {
            return;
        }
        TextView textView = (TextView) _$_findCachedViewById(R.id.tv_leaf_title);
        // The arguments bound the random figure between 86000 and 126000. Its text is inserted
        // into the string and then searched for, so the same characters can be coloured.
        String random = ViewAnimUtils.randomNumberText(86000, 126000);
        String string = getResources().getString(R.string.ve_pro_intro_people_joined, random);
        // indexOf gives the first occurrence of the number text, so the span covers exactly those
        // characters. For example, a number text "98000" starting at 4 gives a span from 4 to 9.
        int start = string.indexOf(random);
        int end = start + random.length();
        SpannableString spannable = new SpannableString(string);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#E2A14E")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannable);
        // Deferred until the main message queue is idle, so the card appears after the first
        // layout work. Returning false unregisters the handler, so it runs once.
        Looper.myQueue().addIdleHandler(new MessageQueue.IdleHandler() {
            @Override
            public final boolean queueIdle() {
                showGpProtectCard();
                return false;
            }
        });
    }

    private void showGpProtectCard() {
        // Null when the layout in use has no fl_gp_protect view; in that case nothing is shown.
        CardView cardView = (CardView) _$_findCachedViewById(R.id.fl_gp_protect);
        if (cardView != null) {
            // The hide is scheduled only once the slide-in calls this Runnable. Its Disposable
            // joins the composite, so it is disposed when the page finishes.
            ViewAnimUtils.slideInFromTop(cardView, new Runnable() {
                @Override
                public final void run() {
                    Disposable disposable = ViewAnimUtils.hideViewAfterDelay(cardView, 3);
                    if (disposable != null) {
                        getCompositeDisposable().add(disposable);
                    }
                }
            });
        }
    }

    /**
     * Falls back to 6 when the extra is absent; for example, "4" gives 4. It is used only as the
     * time value in the page-show event.
     */
    private int getCloseTimeValue() {
        return closeTime != null ? Integer.parseInt(closeTime) : 6;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any read of closeTime or fromParams, because it fills them through
        // ProIntroAct$$ARouter$$Autowired.
        ARouter.getInstance().inject(this);

        // The layout must be set here, before initView and the later steps look up views by id.
        if (isAbroadVersion()) {
            setContentView(R.layout.activity_proitems_introduce_abroad);
        } else {
            setContentView(R.layout.activity_proitems_introduce_demo);
        }
        ((IAppService) ServiceLocator.get(IAppService.class)).fitSystemUi(this, null);
        initView();
        showPeopleJoined();
        initEvent();
        setupRecyclerView();
        // The close-button delay falls back to 3 here, while the tracked time from
        // getCloseTimeValue falls back to 6. When the extra is present, both parse the same value.
        countdownDisposable = ViewAnimUtils.showViewAfterDelay((FrameLayout) _$_findCachedViewById(R.id.fl_close), closeTime != null ? Integer.parseInt(closeTime) : 3);
        if (countdownDisposable != null) {
            compositeDisposable.add(countdownDisposable);
        }
        trackPageShow((fromParams == null) ? "" : fromParams, getCloseTimeValue());
        SubscriptionTipsTracker.trackTipsEnter(this, "guidance_list");
        // Registered here and cleared in onDestroy, so IapManager holds this page's marker
        // callback only while the activity exists.
        IapManager.Companion.getInstance().setCallback(new ServiceCallback());
        // Records the shown SKU under the "guidance_list" source, the same source string used by
        // the click and payment tracking.
        ServiceHolder.getService().recordSkuIds("guidance_list", new String[]{getSkuId()});
    }

    private void initView() {
        // Marks the intro as shown as soon as the views are built, before any purchase or close.
        AppRouter.setProIntroActHasShowed();
        final TextView tvKplFreeTry = (TextView) _$_findCachedViewById(R.id.tv_btn_tryFree);
        tvKplFreeTry.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        String skuId = getSkuId();
        ProductDetail skuDetail = ProService.getInstance().getSkuDetail(skuId);

        // There are three cases: non-organic users outside the dome flavor, organic users outside
        // it, and the dome flavor. The dome flavor takes neither branch and keeps the layout's own
        // button text and hidden tip.
        if (IapRouter.isNoneOrganicUser() && !DeviceUserRouter.isDomeFlavor()) {
            // Non-organic users only get the button text, no renewal tip
            if (skuDetail != null && skuDetail.hasFreeTrial()) {
                tvKplFreeTry.setText(getResources().getString(R.string.ve_front_purchase_try_free));
            } else {
                tvKplFreeTry.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));
            }
        } else if (!IapRouter.isNoneOrganicUser() && !DeviceUserRouter.isDomeFlavor()) {
            // Organic users also see the renewal tip for yearly and monthly SKUs
            if (skuDetail != null && skuDetail.hasFreeTrial()) {
                int freeTrialDays = skuDetail.getFreeTrialDays();
                String desc = skuDetail.getSubtitle();
                tvKplFreeTry.setText(getResources().getString(R.string.iap_str_pro_intro_new_free_trial, String.valueOf(freeTrialDays)));
                TextView bottomTip = (TextView) _$_findCachedViewById(R.id.tv_bottom_tip);
                bottomTip.setVisibility(View.VISIBLE);
                if (SkuValidator.isYearly(skuDetail.getId())) {
                    bottomTip.setText(getResources().getString(R.string.iap_str_pro_intro_renew_cancel, desc));
                } else if (SkuValidator.isMonthly(skuDetail.getId())) {
                    bottomTip.setText(getResources().getString(R.string.iap_str_pro_intro_renew_month_cancel, desc));
                }
            } else {
                // Without a free trial, one-time purchases get only the continue text.
                // Subscriptions also get the renewal tip, with desc left null when no product
                // details were loaded.
                String desc = null;
                if (SkuValidator.isOneTimePurchase(skuDetail != null ? skuDetail.getId() : null)) {
                    tvKplFreeTry.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));
                } else {
                    if (skuDetail != null) {
                        desc = skuDetail.getSubtitle();
                    }
                    tvKplFreeTry.setText(getResources().getString(R.string.iap_str_pro_home_item_continue));
                    TextView bottomTip = (TextView) _$_findCachedViewById(R.id.tv_bottom_tip);
                    bottomTip.setVisibility(View.VISIBLE);
                    if (SkuValidator.isYearly(skuDetail != null ? skuDetail.getId() : null)) {
                        bottomTip.setText(getResources().getString(R.string.iap_str_pro_intro_renew_cancel, desc));
                    } else if (SkuValidator.isMonthly(skuDetail != null ? skuDetail.getId() : null)) {
                        bottomTip.setText(getResources().getString(R.string.iap_str_pro_intro_renew_month_cancel, desc));
                    }
                }
            }
        }
        ImageView playView = (ImageView) _$_findCachedViewById(R.id.iv_anim_arrow);
        animtorHelper = new ArrowAnimtorHelper(this, playView);
        getLifecycle().addObserver(animtorHelper);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initEvent() {
        // Closes through the overridden finish, so this path also sets the result and sends the
        // close events.
        _$_findCachedViewById(R.id.fl_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                finish();
            }
        });
        _$_findCachedViewById(R.id.btn_tryFree).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                ProStatsStore.ProFromStats.log("guidance_list");
                trackPageClick("try_for_free");
                SubscriptionTipsTracker.trackTipsButtonClick(ProIntroAct.this, "guidance_list", getSkuId());
                ProEventReporter.reportSubscriptionButtonClickNew(getSkuId());
                // Set before paying, so finish reports "bePro" even if the payment later fails or
                // is abandoned.
                bePro = true;
                // Outside the dome flavor the page pays directly through the Google channel. In
                // the dome flavor it launches the pro home page instead, and this page closes only
                // if the listener reports Pro.
                if (!DeviceUserRouter.isDomeFlavor()) {
                    startGooglePay();
                    // Reported right after the payment starts, not when it returns a result; the
                    // period is parsed from the same SKU id.
                    ServiceHolder.getService().reportPayEvent("guidance_list", getSkuId(), SkuPeriodUtils.parser.parsePeriod(getSkuId()));
                } else {
                    IapRouter.launchProHome(getApplicationContext(), "Home_Pro_intro", new IapRouter.ProStatusListener() {
                        @Override
                        public final void onResult(boolean pro) {
                            if (pro) {
                                finish();
                            }
                        }
                    });
                }
            }
        });
    }

    private void startGooglePay() {

        try {
            // A successful payment finishes the page; a failed one offers the retrieve dialog, and
            // a success there also finishes it.
            ProService.getInstance().pay(this, "pay_channel_google", getSkuId(), new PaymentCallback() {
                @Override
                public void onResult(PayResult payResult, @NotNull String extraStr) {
                    if (payResult.isSuccess()) {
                        finish();
                    } else {
                        // The retrieve dialog is offered only once per page
                        if (!waitingPay) {
                            waitingPay = true;
                            new RetrieveDialog(ProIntroAct.this, new RetrieveDialog.PayResultListener() {
                                @Override
                                public void onPayResult(PayResult payResult) {
                                    if (payResult.isSuccess()) {
                                        finish();
                                    }
                                }
                            }, 2, getSkuId()).show();
                        }
                    }
                }

                @Override
                public JSONObject getExtraParams() {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("DUID", DeviceUserRouter.getDuid());
                            jsonObject.put("From", "guidance_list");
                        } catch (Exception ignored) {
                        }

                        jsonObject.put("extend", jsonObject.toString());
                        return jsonObject;
                    } catch (Exception ignored) {
                    }
                    return null;
                }
            });
        } catch (Exception ignored) {
        }
    }


    /**
     * Used by the protect-card task to register its hide Disposable with the page's composite.
     */
    public final CompositeDisposable getCompositeDisposable() {
        return compositeDisposable;
    }

    // Falls back to the default yearly SKU when no new-user goods are configured
    private String getSkuId() {
        // Recomputed on every call, so each caller gets whatever the goods manager returns at that
        // moment. When no configs exist, a non-organic user gets "yearly_pro_fb"; otherwise only
        // the first configured goods item is used.
        List<VipGoodsConfig> configs = VipGoodsManager.getInstance().getNewUserVipGoodsConfigs();
        String skuId;
        if (configs == null || (configs != null && configs.isEmpty())) {
            if (IapRouter.isNoneOrganicUser()) {
                skuId = "yearly_pro_fb";
            } else {
                skuId = "yearly_pro";
            }
        } else {
            skuId = configs.get(0).goodsId;
        }
        return skuId;
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Disposing only when finishing keeps the delayed tasks alive across ordinary pauses.
        if (isFinishing()) {
            if (!compositeDisposable.isDisposed()) {
                compositeDisposable.dispose();
            }
        }
    }

    @Override
    public void finish() {
        setResult(Activity.RESULT_OK, getIntent());
        // Sent as "close" on every exit, including after a purchase, though only in promo
        // auto-enter mode.
        trackPageClick("close");
        trackSubscriptionClose();

        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("Click", bePro ? "bePro" : "close");
        UserBehaviourRouter.onKVEvent("Subscription_Pro_Home_Page_Show", eventMap);
        UserBehaviourRouter.onKaKaEvent("Subscription_Pro_Home_Page_Show", eventMap);

        // Posts a RestoreResult to EventBus subscribers each time the page finishes.
        EventBus.getDefault().post(new RestoreResult());

        super.finish();
    }

    private void setupRecyclerView() {
        // The cast below holds because buildPrivilegeItems returns an ArrayList.
        List<ProIntroRecycleViewAdaptor.ProIntroItem> items = buildPrivilegeItems();
        Context context = this;
        RecyclerView recyclerView = (RecyclerView) _$_findCachedViewById(R.id.id_recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> tmpList = (ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem>) items;
        ProIntroRecycleViewAdaptor adaptor = new ProIntroRecycleViewAdaptor(context, tmpList);
        ((RecyclerView) _$_findCachedViewById(R.id.id_recyclerview)).setAdapter(adaptor);
        DividerItemDecoration itemDecoration = new DividerItemDecoration(context, LinearLayoutManager.VERTICAL);
        // The divider is added only when the drawable resolves; otherwise the list has no item
        // decoration.
        Drawable drawable = ContextCompat.getDrawable(context, R.drawable.iap_pro_intro_item_individer);
        if (drawable != null) {
            itemDecoration.setDrawable(drawable);
            ((RecyclerView) _$_findCachedViewById(R.id.id_recyclerview)).addItemDecoration(itemDecoration);
        }
    }

    /**
     * Nine privileges are always listed. The adjust row is added after the filter row for
     * non-organic users, and the music row goes last when the config enables it, so the list has 9
     * to 11 rows.
     */
    private ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> buildPrivilegeItems() {
        ArrayList<ProIntroRecycleViewAdaptor.ProIntroItem> items = new ArrayList<>();

        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_4k, R.string.xy_vivacut_subscribe_introduce_4k));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_fx, R.string.iap_str_pro_home_privilege_glitch));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_transition, R.string.iap_str_pro_home_privilege_advanced_transition));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_filter, R.string.iap_str_pro_home_privilege_advanced_filter));
        if (IapRouter.isNoneOrganicUser()) {
            items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_adjust, R.string.iap_str_pro_intro_adjust));
        }
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_blending, R.string.iap_str_pro_home_privilege_overlay));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_color_curve, R.string.ve_param_adjust_curve_title));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_watermark, R.string.iap_str_pro_home_privilege_watermark));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_layerlimit, R.string.iap_str_pro_home_privilege_more_layers));
        items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_5min, R.string.iap_str_pro_home_privilege_duration_limit));

        if (AppConfigRouter.isMusicAddPro()) {
            items.add(new ProIntroRecycleViewAdaptor.ProIntroItem(R.drawable.iap_icon_intro_music, R.string.iap_str_pro_home_music));
        }
        return items;
    }


    /**
     * Sends the click event only for promo auto-enter launches, with the value under the "witch"
     * key alongside the current SKU id.
     */
    private void trackPageClick(String which) {

        if (isPromoAutoEnter()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("witch", which);
            param.put("SKU_id", getSkuId());
            UserBehaviourRouter.onKVEvent("Media_Buy_Forward_Pro_Page_Click", param);
            UserBehaviourRouter.onKaKaEvent("Media_Buy_Forward_Pro_Page_Click", param);
        }
    }

    /**
     * Sent on every finish, with empty parameters, to both the user-behaviour tracker and
     * AppsFlyer.
     */
    private void trackSubscriptionClose() {
        final HashMap<String, String> eventParams = new HashMap<>();
        UserBehaviourRouter.onKVEvent("Subscription_Tips_Close", eventParams);
        AppsflyerRouter.recordEvent(this, "Subscription_Tips_Close", eventParams);
    }

    /**
     * Only in promo mode, like trackPageClick. The time is turned into text, so 6 becomes "6".
     */
    private void trackPageShow(String from, int time) {
        if (isPromoAutoEnter()) {
            HashMap<String, String> param = new HashMap<>();
            param.put("from", from);
            param.put("time", "" + time);
            param.put("SKU_id", getSkuId());
            UserBehaviourRouter.onKVEvent("Media_Buy_Forward_Pro_Page_Show", param);
            UserBehaviourRouter.onKaKaEvent("Media_Buy_Forward_Pro_Page_Show", param);
        }
    }

    /**
     * This is a substring match, so the marker may appear anywhere in fromParams; null means not
     * promo.
     */
    public final boolean isPromoAutoEnter() {
        if (fromParams != null) {
            return fromParams.contains("lauch_promo_auto_enter");
        } else {
            return false;
        }
    }

    // Back is ignored; the page closes only through its own buttons
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the callback set in onCreate.
        IapManager.Companion.getInstance().setCallback(null);

    }

    /**
     * Maps each view id to the view found for it; created on the first lookup.
     */
    private HashMap _$_findViewCache;

    /**
     * Looks up a view once and reuses it. A null result is stored too, but since get then returns
     * null, the next call searches again. Ids are boxed as Integer keys.
     */
    public View _$_findCachedViewById(int i) {
        if (this._$_findViewCache == null) {
            this._$_findViewCache = new HashMap();
        }
        View view = (View) this._$_findViewCache.get(i);
        if (view == null) {
            view = findViewById(i);
            this._$_findViewCache.put(i, view);
        }
        return view;
    }

    // Registered with IapManager while this page is shown; it adds no behaviour of its own
    public static final class ServiceCallback implements Marker {
        ServiceCallback() {
        }
    }
}
