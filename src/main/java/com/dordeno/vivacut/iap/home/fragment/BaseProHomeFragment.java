/*
 * Runs a subscription purchase page whose layout comes from a subclass. It inflates the view,
 * builds the SKU list, wires the buttons and keeps the purchase button in step with the selected
 * SKU. A selection from either SKU adapter flows into refreshPurchaseButton, which stores
 * selectedSkuId; the purchase click then passes that id and a pay channel to ProService.pay.
 * EventBus events drive later work: ErrorResult rebuilds the list, PayOptions refreshes the button
 * and finishes a pending restore, and GoogleConnectEvent and ResponseStatus steer a login prompt.
 * Registration in onCreate is undone in onDestroy, which also clears Rx subscriptions and the
 * IapManager callback.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import io.reactivex.SingleObserver;

import com.google.gson.Gson;
import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.DensityUtils;
import com.dordeno.mobile.component.utils.ToastUtils;
import com.dordeno.mobile.componnent.qviapservice.base.IapManager;
import com.dordeno.mobile.componnent.qviapservice.base.callback.Marker;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.mobile.componnent.qviapservice.base.model.PurchaseItem;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ServiceHolder;
import com.dordeno.vivacut.iap.result.ErrorResult;
import com.dordeno.vivacut.iap.result.ProductInfo;
import com.dordeno.vivacut.router.iap.PurchaseResult;
import com.dordeno.vivacut.iap.result.QueryResult;
import com.dordeno.vivacut.iap.result.ResponseStatus;
import com.dordeno.vivacut.iap.home.ProHomeHelper;
import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuAdapter;
import com.dordeno.vivacut.iap.home.adapter.ProHomeSkuLegallyAdapter;
import com.dordeno.vivacut.iap.home.animator.ArrowAnimtorHelper;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.home.view.DomesticPayChannelChooser;
import com.dordeno.vivacut.iap.retrieve.RetrieveDialog;
import com.dordeno.vivacut.iap.tracking.ProEventReporter;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.iap.util.SkuPeriodUtils;
import com.dordeno.vivacut.router.app.AppRouter;
import com.dordeno.vivacut.router.app.IAppService;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.event.GoogleConnectEvent;
import com.dordeno.vivacut.router.event.ProHomeCreateEvent;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.router.iap.PayOptions;
import com.dordeno.vivacut.router.user.UserInfo2;
import com.dordeno.vivacut.router.user.UserRouter;
import com.dordeno.xiaoying.vivaiap.payment.PayResult;
import com.dordeno.xiaoying.vivaiap.payment.PaymentCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * pro 主页面基类
 */
public abstract class BaseProHomeFragment extends Fragment {
    /**
     * Written only by refreshPurchaseButton and stays null until it first runs. The purchase
     * click, the pay callback and both RetrieveDialog paths read it.
     */
    protected String selectedSkuId;
    protected View contentView;

    /**
     * One-shot guard: the empty-restore RetrieveDialog shows at most once per fragment instance,
     * though its toast repeats.
     */
    private boolean emptyVipDialogShown;
    /**
     * One-shot guard: once set, later failed payments in this fragment instance show no more
     * RetrieveDialogs.
     */
    private boolean payFailDialogShown;
    /**
     * Set by restorePurchase. It is cleared by the delayed check in onPurchaseReload, or by
     * onGoogleConnectStatus when it shows the login dialog. While it is false, PayOptions events
     * give no restore feedback.
     */
    private boolean restoreRequested = false;
    /**
     * Set from the last failed ResponseStatus. The next successful GoogleConnectEvent consumes it
     * and retries restoreProInfo once.
     */
    private boolean googleLoginRequired = false;
    /**
     * True between onPause and onResume; onPurchaseReload copies it into PayOptions.enabled.
     */
    private boolean paused = false;
    /**
     * Found lazily in setSkuAreaState and may stay null if the layout lacks the view;
     * onPurchaseClick then falls back to pay_channel_google.
     */
    private DomesticPayChannelChooser payChannelChooser;
    /**
     * Read from the arguments in onViewCreated; posted with ProductInfo when the activity
     * finishes.
     */
    private String fromParams = null;
    /**
     * Read from the arguments; when it is non-empty, getExtraParams sends it to the payment as
     * {"extend": value}.
     */
    private String extend = null;
    /**
     * Holds the delayed restore-check subscription so onDestroy can cancel it before it touches a
     * dead fragment.
     */
    private io.reactivex.disposables.CompositeDisposable compositeDisposable = new io.reactivex.disposables.CompositeDisposable();

    /**
     * 获取 fragment layout id
     */
    protected abstract int getLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Every view lookup in this class goes through contentView. Subclasses may use it from
        // onViewCreated onward.
        contentView = inflater.inflate(getLayoutId(), container, false);
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 监听滚动视图变化，动态显示/隐藏底部阴影
        NestedScrollView scrollView = contentView.findViewById(R.id.iap_home_scroll);
        View shadow = contentView.findViewById(R.id.iap_home_purchase_shadow);
        if (scrollView != null) {
            // The shadow follows whether the content is taller than the viewport, so it is
            // rechecked on every layout pass, not on scroll.
            scrollView.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) ->
                    syncShadowVisibility(scrollView, shadow, v,
                            left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom));
        }

        // Paired with setCallback(null) in onDestroy.
        IapManager.Companion.getInstance()
                .setCallback(new Marker() {
                });

        // SKUs are bound before the listeners. setSkuAreaState caches payChannelChooser here, and
        // that cache must be filled before a purchase click reads it.
        reloadSkus();

        bindViewListeners();

        // Needs arguments to be set, because getArguments() is dereferenced directly. Both values
        // are used only later, by the pay extras and by onPause.
        fromParams = getArguments().getString("iap_from_params");
        extend = getArguments().getString("extend");
    }

    /**
     * 同步阴影可见性
     */
    final void syncShadowVisibility(NestedScrollView scrollView, View shadow, View v,
                                    int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // The coordinates passed in are ignored; only the scroll view's current heights decide the
        // result. The shadow must be non-null whenever the scroll view exists.
        boolean scrollable = isContentScrollable(scrollView);
        int visibility = scrollable ? View.VISIBLE : View.INVISIBLE;
        if (shadow.getVisibility() != visibility) {
            shadow.setVisibility(visibility);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Posted before super.onCreate, so other subscribers hear about the page before this
        // fragment registers and cannot receive its own event.
        EventBus.getDefault().post(new ProHomeCreateEvent());

        super.onCreate(savedInstanceState);

        //全面屏沉浸式适配
        ServiceLocator.getService(IAppService.class).fitSystemUi(getActivity(), null);
        ProEventReporter.reportMembershipPageEnter();
        // Registered here and unregistered in onDestroy, so the subscriber methods below live for
        // the whole fragment, including while it is paused.
        EventBus.getDefault().register(this);
        // This first pro-info refresh leaves restoreRequested false, so a PayOptions reload it
        // causes shows no restore toast or dialog.
        ProService.getInstance().restoreProInfo();
        EventBus.getDefault().post(new QueryResult());
    }

    /**
     * 判断内容是否可以滚动（内容超出屏幕高度）
     */
    private boolean isContentScrollable(NestedScrollView scrollView) {
        int childCount = scrollView.getChildCount();
        if (childCount > 0) {
            View child = scrollView.getChildAt(0);
            // 内容布局高度
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) child.getLayoutParams();
            // The content height includes vertical margins. Example: a child of 1200 with margins
            // 16 and 16 gives 1232; a 1000-high view with padding 24 and 24 gives 952, and since
            // 1232 > 952 the shadow shows. The cast holds because NestedScrollView children get
            // FrameLayout.LayoutParams.
            int childHeight = child.getHeight() + layoutParams.topMargin + layoutParams.bottomMargin;
            // NestedScrollView 高度
            int scrollViewHeight = scrollView.getHeight() - scrollView.getPaddingTop() - scrollView.getPaddingBottom();
            // 内容高度大于scrollview的高度时显示底部阴影
            return childHeight > scrollViewHeight;
        }
        // With no child there is nothing to scroll, so the shadow is hidden.
        return false;
    }

    /**
     * 重新加载价格信息
     */
    protected void reloadSkus() {
        List<ProHomeSkuEntity> skuList = ProHomeHelper.getProHomeSkuList();
        bindSkuList(skuList);
    }

    /**
     * 绑定商品 Sku 列表
     */
    protected void bindSkuList(List<ProHomeSkuEntity> skuList) {
        // A null or empty list hides the pay channel chooser, the purchase button and its shadow,
        // and leaves no adapter on the list.
        if (skuList == null || skuList.isEmpty()) {
            setSkuAreaState(false);
        } else {
            String[] skuIds = new String[skuList.size()];
            for (int i = 0; i < skuList.size(); i++) {
                skuIds[i] = skuList.get(i).skuId;
            }
            // The ids are recorded under "pro_home" in list order before any view work.
            ServiceHolder.getService().recordSkuIds("pro_home", skuIds);

            setSkuAreaState(true);

            RecyclerView recyclerView = contentView.findViewById(R.id.iap_home_sku_rv);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
            // The default selection is the year SKU, unless some SKU offers a free trial; the
            // first such SKU in list order wins. Example: with [month, year, week-with-trial],
            // week becomes selected.
            String selSkuId = ProHomeHelper.getYearSkuId();
            for (ProHomeSkuEntity entity : skuList) {
                ProductDetail productDetail = ProService.getInstance().getSkuDetail(entity.skuId);
                if (productDetail.hasFreeTrial()) {
                    selSkuId = entity.skuId;
                    break;
                }
            }

            // The adapter must match the layout mode, because the purchase views toggled elsewhere
            // depend on the same check. Both callbacks end in refreshPurchaseButton.
            if (shouldUseLegalLayout()) {
                recyclerView.setAdapter(new ProHomeSkuLegallyAdapter(getActivity(), selSkuId, skuList,
                        (skuId) -> selectSkuAndTrack(skuId)));
            } else {
                recyclerView.setAdapter(new ProHomeSkuAdapter(getActivity(), selSkuId, skuList,
                        (skuId) -> selectSkuAndRefresh(skuId)));
            }
        }
    }

    /**
     * 选择 Sku Id：选择时进行上报
     */
    final void selectSkuAndTrack(String selSkuId) {
        // The id is compared with selectedSkuId before refreshPurchaseButton overwrites it.
        // Re-tapping the current SKU, or getting an empty id, still refreshes the button but
        // reports nothing.
        if (!TextUtils.isEmpty(selSkuId) && !selSkuId.equals(selectedSkuId)) {
            ProEventReporter.reportSubscriptionButtonClick(selSkuId);
        }
        refreshPurchaseButton(selSkuId);
    }

    /**
     * 选择 Sku Id：选择时进行上报
     */
    final void selectSkuAndRefresh(String selSkuId) {
        // Same rule as selectSkuAndTrack: report only a change to a non-empty id, then always
        // refresh.
        if (!TextUtils.isEmpty(selSkuId) && !selSkuId.equals(selectedSkuId)) {
            ProEventReporter.reportSubscriptionButtonClick(selSkuId);
        }
        refreshPurchaseButton(selSkuId);
    }

    /**
     * 更新 Sku 区域显示状态
     */
    protected void setSkuAreaState(boolean showState) {
        // The chooser is looked up once and cached. It is visible only when the area is shown and
        // DeviceUserRouter.isDomeFlavor() is true.
        if (payChannelChooser == null) {
            payChannelChooser = contentView.findViewById(R.id.iap_home_pay_channel);
        }
        if (payChannelChooser != null) {
            payChannelChooser.setVisibility(showState && DeviceUserRouter.isDomeFlavor() ? View.VISIBLE : View.GONE);
        }

        setPurchaseButtonsVisible(showState);

    }


    /**
     * 更新购买按钮显示状态
     */
    private void setPurchaseButtonsVisible(boolean isShow) {
        // In the legal layout the container ll_iap_home_purchase_tv is toggled instead of the
        // TextView. That is the same view bindViewListeners attaches the click to.
        View purchaseTv = contentView.findViewById(R.id.iap_home_purchase_tv);
        // 法务布局
        if (shouldUseLegalLayout()) {
            purchaseTv = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
        }
        View purchaseShadow = contentView.findViewById(R.id.iap_home_purchase_shadow);
        purchaseTv.setVisibility(isShow ? View.VISIBLE : View.GONE);
        purchaseShadow.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * 刷新购买按钮状态
     */
    protected void refreshPurchaseButton(String selSkuId) {
        // The id is stored before the null check, so a SKU with no detail still becomes the one
        // the purchase click pays for, while the button keeps its old look.
        selectedSkuId = selSkuId;

        ProductDetail productDetail = ProService.getInstance().getSkuDetail(selectedSkuId);
        if (productDetail == null) {
            return;
        }
        TextView purchaseTv = contentView.findViewById(R.id.iap_home_purchase_tv);

        boolean skuAvailable = ProService.getInstance().isSkuAvailable(selSkuId);
        // There are three button modes: the isDomeFlavor path, the legal layout, and the standard
        // layout. isSkuAvailable decides between the owned look and the buyable look in each.
        if (DeviceUserRouter.isDomeFlavor()) {
            if (skuAvailable) {
                PurchaseItem info = ProService.getInstance().getVipGoods("domestic_purchase_vip");
                // With no "domestic_purchase_vip" goods record there is no expiry to show, so the
                // button is left as it was.
                if (info == null) {
                    return;
                }
                purchaseTv.setBackgroundResource(R.drawable.iap_shape_pro_home_domestic_btn);
                String payRenewTip = getString(R.string.iap_str_pay_renew);

                // getExpiry() is taken as epoch milliseconds and formatted as yyyy/MM/dd in the
                // device locale.
                Date startDate = new Date(info.getExpiry());
                SimpleDateFormat startSdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                String expiredDateTip = getString(R.string.iap_str_pay_end_time, startSdf.format(startDate));

                String payTipTime = payRenewTip + "\n" + expiredDateTip;

                SpannableString spanTime = new SpannableString(payTipTime);

                ForegroundColorSpan fcGood = new ForegroundColorSpan(
                        ContextCompat.getColor(getActivity(), R.color.color_744d01));
                // The color covers the whole text. The size spans below split it at the newline:
                // 18dp for the renew tip, and 12dp from the newline on. Example: a 4-char tip and
                // a 10-char date line give 15 chars, with 0–4 at 18dp and 4–15 at 12dp.
                spanTime.setSpan(fcGood, 0, payTipTime.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                AbsoluteSizeSpan spanSize = new AbsoluteSizeSpan(
                        DensityUtils.dip2px(getActivity(), 18f));
                spanTime.setSpan(spanSize, 0,
                        payRenewTip.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan snpsSize = new AbsoluteSizeSpan(
                        DensityUtils.dip2px(getActivity(), 12f));
                spanTime.setSpan(snpsSize, payRenewTip.length(), payTipTime.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

                purchaseTv.setText(spanTime);
            } else {
                purchaseTv.setBackgroundResource(R.drawable.iap_selector_pro_purchase_btn);

                purchaseTv.setText(R.string.iap_str_pay_now);
            }
        } else {
            // Outside the isDomeFlavor path the layout must contain iv_anim_arrow, because every
            // branch below sets its visibility.
            View arrowAnim = contentView.findViewById(R.id.iv_anim_arrow);
            // 法务布局
            if (shouldUseLegalLayout()) {
                // 按钮下面的文字
                TextView tvContent = contentView.findViewById(R.id.iap_home_purchase_tv_sub);
                View purchaseLl = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
                if (skuAvailable) {
                    // An owned SKU disables the container, which holds the click listener, so the
                    // purchased state cannot start another payment. The sub-text is hidden in both
                    // legal branches.
                    purchaseLl.setEnabled(false);

                    purchaseTv.setText(R.string.iap_str_pro_home_item_purchased);
                    tvContent.setVisibility(View.GONE);
                    arrowAnim.setVisibility(View.GONE);
                } else {
                    purchaseLl.setEnabled(true);
                    purchaseTv.setText(R.string.iap_str_pro_home_item_continue);
                    tvContent.setVisibility(View.GONE);
                    arrowAnim.setVisibility(View.VISIBLE);
                }
            } else {
                purchaseTv.setBackgroundResource(R.drawable.iap_selector_pro_purchase_btn);
                if (skuAvailable) {
                    // Owned: the button is disabled and the arrow is hidden. Otherwise the label
                    // depends on hasFreeTrial, and the arrow shows either way.
                    purchaseTv.setEnabled(false);
                    purchaseTv.setText(R.string.iap_str_pro_home_item_purchased);
                    arrowAnim.setVisibility(View.GONE);
                } else {
                    if (productDetail.hasFreeTrial()) {
                        purchaseTv.setEnabled(true);

                        purchaseTv.setText(getString(R.string.ve_front_purchase_try_free));
                        arrowAnim.setVisibility(View.VISIBLE);
                    } else {
                        purchaseTv.setEnabled(true);
                        purchaseTv.setText(R.string.iap_str_pro_home_item_continue);
                        arrowAnim.setVisibility(View.VISIBLE);
                    }
                }
            }
        }
    }

    /**
     * 绑定View控件监听事件
     */
    private void bindViewListeners() {
        // The avatar appears only when DeviceUserRouter.isDomeFlavor() is true; updateUserAvatar
        // returns at once otherwise.
        updateUserAvatar();

        View arrowAnim = contentView.findViewById(R.id.iv_anim_arrow);
        if (arrowAnim != null) {
            // The helper is added as a lifecycle observer, so the arrow animation follows the
            // fragment lifecycle without explicit start or stop calls.
            getLifecycle().addObserver(createArrowObserver(arrowAnim));
        }

        View closeIv = contentView.findViewById(R.id.iap_home_close_iv);
        closeIv.setOnClickListener(v -> onCloseClick(v));

        View restoreTv = contentView.findViewById(R.id.iap_home_restore_tv);
        // When isDomeFlavor is true, the restore button becomes a contact-us button with a new
        // label and action.
        if (DeviceUserRouter.isDomeFlavor()) {
            ((TextView) restoreTv).setText(R.string.viva_contactus_title);
            restoreTv.setOnClickListener(v -> onContactUsClick(v));
        } else {
            restoreTv.setOnClickListener(v -> onRestoreClick(v));
        }

        View purchaseTv = contentView.findViewById(R.id.iap_home_purchase_tv);
        // 法务布局
        if (shouldUseLegalLayout()) {
            purchaseTv = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
        }
        // The listener goes on the view that setPurchaseButtonsVisible toggles, so the clickable
        // and the visible target match in both layouts.
        purchaseTv.setOnClickListener(v -> onPurchaseClick(v));
    }

    // <editor-fold defaultstate="collapsed" desc="View Event">
    /**
     * One listener for the page's buttons, doing what bindViewListeners sets on each.
     */
    final void onViewClick(View v) {
        // Routing is by view id; any id other than close or restore is treated as the purchase
        // button.
        if (v.getId() == R.id.iap_home_close_iv) {
            onCloseClick(v);
        } else if (v.getId() == R.id.iap_home_restore_tv) {
            if (DeviceUserRouter.isDomeFlavor()) {
                onContactUsClick(v);
            } else {
                onRestoreClick(v);
            }
        } else {
            onPurchaseClick(v);
        }
    }

    final void onCloseClick(View v) {
        // Finishing here makes onPause see isFinishing() and post ProductInfo.
        getActivity().finish();
    }

    //支持
    final void onContactUsClick(View v) {
        doContactUs(getActivity());
    }

    private void onRestoreClick(View v) {
        restorePurchase();
    }

    private void onPurchaseClick(View v) {
        // selectedSkuId may still be null if no refresh has run; it is passed through as it is.
        ProEventReporter.reportSubscriptionButtonClickNew(selectedSkuId);
        String mPayChannel;
        // The channel comes from the chooser only when isDomeFlavor is true and the chooser
        // exists; every other case uses pay_channel_google. Only the alipay and wechat choices are
        // logged to stats.
        if (DeviceUserRouter.isDomeFlavor()) {
            if (payChannelChooser != null) {
                mPayChannel = payChannelChooser.getSelectedPayChannel();
                if ("pay_channel_alipay".equals(mPayChannel)) {
                    ProStatsStore.ProPayChannelStats.log("alipay");
                } else if ("pay_channel_wechat".equals(mPayChannel)) {
                    ProStatsStore.ProPayChannelStats.log("wechat");
                }
            } else {
                mPayChannel = "pay_channel_google";
            }
        } else {
            mPayChannel = "pay_channel_google";
        }
        // The pay event with its SKU period is reported only outside the isDomeFlavor path.
        if (!DeviceUserRouter.isDomeFlavor()) {
            ServiceHolder.getService().reportPayEvent("pro_home", selectedSkuId, SkuPeriodUtils.getSkuPeriod(selectedSkuId));
        }
        try {
            ProService.getInstance().pay(getActivity(), mPayChannel, selectedSkuId, new PaymentCallback() {
                @Override
                public void onResult(PayResult result, String payload) {
                    // On an isDomeFlavor success the button is refreshed so it can switch to the
                    // renew and expiry text.
                    if (DeviceUserRouter.isDomeFlavor() && result.isSuccess()) {
                        refreshPurchaseButton(selectedSkuId);
                    }
                    // Failed results show the RetrieveDialog with type 2 at most once, and only
                    // when the activity is still alive.
                    if (!result.isSuccess() && !payFailDialogShown) {
                        payFailDialogShown = true;
                        FragmentActivity activity = getActivity();
                        if (activity != null && !activity.isFinishing()) {
                            new RetrieveDialog(activity, null, 2, selectedSkuId).show();
                        }
                    }
                }


                @Override
                public JSONObject getExtraParams() {
                    // The extras are built as {"extend": extend} only when extend is non-empty.
                    // Otherwise, or if building the JSON throws, no extras are sent.
                    if (!TextUtils.isEmpty(extend)) {
                        try {
                            JSONObject config = new JSONObject();
                            config.put("extend", extend);
                            return config;
                        } catch (Exception e) {
                            return null;
                        }
                    }
                    return null;
                }
            });
        } catch (Exception e) {
            //pass
        }
    }

    // </editor-fold>

    /**
     * 判断是否使用法务布局
     */
    protected boolean shouldUseLegalLayout() {
        // This is true only when the config enables the legal page, isDomeFlavor is false and the
        // user is not non-organic. Several methods pick views by it separately, so its value has
        // to stay the same for the page's lifetime.
        return AppConfigRouter.isSubscriptionPageLegally() && !DeviceUserRouter.isDomeFlavor() && !IapRouter.isNoneOrganicUser();
    }

    /**
     * 创建箭头动画 Observer
     */
    protected LifecycleObserver createArrowObserver(View arrowAnim) {
        // Subclasses can override this to supply a different observer; it receives the arrow view
        // found in bindViewListeners.
        return new ArrowAnimtorHelper(getActivity(), arrowAnim);
    }

    private void updateUserAvatar() {
        if (!DeviceUserRouter.isDomeFlavor()) {
            return;
        }
        // Called from bindViewListeners and again from onPurchaseReload, so the avatar follows
        // account changes made while the page is open.
        UserBehaviourRouter.updateAccount();
        ImageView avatar = contentView.findViewById(R.id.iap_home_user);
        avatar.setVisibility(View.VISIBLE);
        UserInfo2 info = UserRouter.getUserInfo();
        if (info != null) {
            // One default icon serves as placeholder, error and null-URL fallback, and the image
            // is cropped to a circle.
            com.bumptech.glide.Glide.with(this).load(info.avatarUrl).apply(new com.bumptech.glide.request.RequestOptions()
                    .placeholder(R.drawable.iap_icon_user_default)
                    .error(R.drawable.iap_icon_user_default)
                    .fallback(R.drawable.iap_icon_user_default)
                    .circleCrop()).into(avatar);
        } else {
            avatar.setImageResource(R.drawable.iap_icon_user_default);
        }
        avatar.setOnClickListener(v -> onAvatarClick(v));
    }

    static void onAvatarClick(View v) {
        HashMap<String, String> map = new HashMap<>();
        // Logs the click with an empty parameter map before starting login.
        UserBehaviourRouter.onKVEvent("Iap_Home_Avatar_Click", map);
        UserRouter.startLogin(true);
    }

    private void doContactUs(Activity activity) {
        AppRouter.doContactUs(activity);
    }

    private void restorePurchase() {
        // The flag is set before the call, so the events that follow can tell a restore the user
        // started from the automatic one in onCreate.
        restoreRequested = true;
        ProService.getInstance().restoreProInfo();
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;

        // ProductInfo, with the current pro status and fromParams, is posted only when the
        // activity is finishing, not on a plain pause such as going to the background.
        if (getActivity().isFinishing()) {
            EventBus.getDefault().post(new ProductInfo(ProService.getInstance().isProUser(), fromParams));
        }
        UserBehaviourRouter.onPause(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        UserBehaviourRouter.onResume(getActivity());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // clear() cancels the pending restore check while leaving the container usable.
        if (compositeDisposable != null && !compositeDisposable.isDisposed()) {
            compositeDisposable.clear();
        }
        EventBus.getDefault().unregister(this);
        // This removes the callback set in onViewCreated.
        IapManager.Companion.getInstance().setCallback(null);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleConnectStatus(GoogleConnectEvent event) {
        // A successful connect after a -101 failure retries the pro-info refresh once and resets
        // the flag.
        if (event.isSuccessful() && googleLoginRequired) {
            googleLoginRequired = false;
            ProService.getInstance().restoreProInfo();
        }
        // Events another subscriber has already handled skip the login prompt.
        if (event.isHandled()) {
            return;
        }
        // The prompt appears only for a failed connect after a user restore, and only when the
        // pay_channel_google channel is unsupported. The flag is cleared so the delayed restore
        // check will not also report.
        if (restoreRequested && !event.isSuccessful() && !ProService.getInstance().isPayChannelSupported("pay_channel_google")) {
            restoreRequested = false;

            // The dialog is built once and reused; the isShowing check stops a second show.
            if (googleLoginDialog == null) {
                googleLoginDialog = new com.afollestad.materialdialogs.MaterialDialog.Builder(getActivity())
                        .content(R.string.iap_str_pro_google_login_content)
                        .positiveText(R.string.iap_str_pro_google_relogin)
                        .onPositive((dialog, which) -> openSyncSettings(dialog, which))
                        .build();
            }
            if (googleLoginDialog.isShowing()) {
                return;
            }
            googleLoginDialog.show();
        }
    }

    /**
     * Also read by the delayed restore check, which stays silent while this dialog is on screen.
     */
    private Dialog googleLoginDialog = null;

    final void openSyncSettings(com.afollestad.materialdialogs.MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
        try {
            // The exception is caught because starting this settings intent can fail, for example
            // with ActivityNotFoundException when nothing handles it.
            startActivity(new Intent(Settings.ACTION_SYNC_SETTINGS));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayResult(PurchaseResult result) {
        FragmentActivity activity = getActivity();
        // The activity is checked first and the result second; only an isDomeFlavor success shows
        // the toast.
        if (activity.isFinishing()) {
            return;
        }
        if (result == null) {
            return;
        }
        if (DeviceUserRouter.isDomeFlavor() && result.success) {
            ToastUtils.show(getActivity(), R.string.iap_str_pay_domestic_success_tip, Toast.LENGTH_SHORT);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSkuReload(ErrorResult error) {
        // Rebuilds the whole SKU list, which installs a new adapter and recomputes the default
        // selection.
        reloadSkus();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, priority = Integer.MAX_VALUE)
    public void onPurchaseReload(PayOptions reload) {
        // Maximum priority runs this handler before other subscribers. EventBus passes them the
        // same object, so they see enabled set to the paused state.
        reload.enabled = paused;
        // Refreshes the button for the stored selection, which may now show as purchased.
        refreshPurchaseButton(selectedSkuId);
        if (!DeviceUserRouter.isVMixFlavor()) {
            updateUserAvatar();
        }

        // 上报购买信息
        try {
            // All goods are serialized with Gson and logged under "Dev_Event_Purchase_Info"; any
            // failure here is ignored.
            List<PurchaseItem> list = ProService.getInstance().getAllGoods();
            if (list != null) {
                Gson gson = new Gson();
                String json = gson.toJson(list);
                HashMap<String, String> map = new HashMap<>();
                map.put("info", json);
                UserBehaviourRouter.onKVEvent("Dev_Event_Purchase_Info", map);
            }
        } catch (Exception e) {

        }
        // Restore feedback follows only when restorePurchase set the flag.
        if (!restoreRequested) {
            return;
        }

        // The 200 ms delay on the io scheduler, observed on the main thread, lets other PayOptions
        // subscribers finish before the outcome is read.
        io.reactivex.Single.just(true)
                .delay(200L, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new SingleObserver() {
                    @Override
                    public void onSubscribe(io.reactivex.disposables.Disposable disposable) {
                        compositeDisposable.add(disposable);
                    }

                    @Override
                    public void onSuccess(Object o) {
                        onRestoreChecked((Boolean) o);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    public void onRestoreChecked(Boolean checked) {
                        // The flag is cleared first, so repeated PayOptions events during one
                        // restore give feedback once.
                        restoreRequested = false;

                        if (googleLoginDialog != null && googleLoginDialog.isShowing()) {
                            return;
                        }

                        // A pro user gets a confirmation toast. Otherwise, while the activity is
                        // alive, the RetrieveDialog with type 1 shows once and the empty-restore
                        // toast shows every time.
                        if (ProService.getInstance().isProUser()) {
                            ToastUtils.show(getActivity(), R.string.iap_str_vip_restore_verify_platinum, Toast.LENGTH_SHORT);
                        } else {
                            FragmentActivity activity = getActivity();
                            if (activity != null && !activity.isFinishing()) {
                                if (!emptyVipDialogShown) {
                                    emptyVipDialogShown = true;
                                    new RetrieveDialog(activity, null, 1, selectedSkuId).show();
                                }
                                ToastUtils.show(activity, R.string.iap_vip_restore_empty_vip_info, Toast.LENGTH_SHORT);
                            }
                        }
                    }
                });

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPurchaseRequesterFail(ResponseStatus event) {
        // Only failures update the flag: code -101 sets it and any other failure code clears it.
        // Successful or null events leave it as it is.
        if (event != null && !event.success) {
            googleLoginRequired = event.code == -101;
        }
    }
}
