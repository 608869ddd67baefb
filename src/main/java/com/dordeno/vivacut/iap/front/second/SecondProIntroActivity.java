/*
 * Full-screen second Pro intro that cannot be left with the back key. It shows a horizontally
 * auto-scrolling privilege list, a highlighted "people joined" count, free-trial and yearly
 * prices, and a coupon block. SecondProIntroController is created in init and observes this
 * activity's lifecycle. The purchase and coupon buttons call into the controller, and the
 * controller's SKU helpers fill the price views. The close button only becomes active once
 * updateProgress reports the countdown finished. All views are found through findView, which
 * caches lookups by id.
 */
package com.dordeno.vivacut.iap.front.second;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.lifecycle.ServiceLocator;
import com.dordeno.mobile.component.utils.DimenUtils;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.front.SubscriptionTipsTracker;
import com.dordeno.vivacut.iap.front.ViewAnimUtils;
import com.dordeno.vivacut.iap.home.ProHomeHelper;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.iap.home.animator.ArrowAnimtorHelper;
import com.dordeno.vivacut.iap.home.view.AutoPollRecyclerView;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.iap.util.CouponPrefs;
import com.dordeno.vivacut.router.app.IAppService;

import java.util.HashMap;

import kotlin.text.StringsKt;

public final class SecondProIntroActivity extends AppCompatActivity implements SecondProIntroView {

    /**
     * Keys are boxed layout ids and values are the Views found for them; the map is filled lazily
     * and never cleared.
     */
    private HashMap viewCache;
    private SecondProIntroController mController;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_second_pro_intro);
        init();
    }

    private final void init() {
        IAppService iAppService = ServiceLocator.getService(IAppService.class);
        if(iAppService != null) {
            iAppService.fitSystemUi((Activity)this, null);
        }
        // The controller must exist before initView, because refreshPriceViews and the click
        // listeners call into it.
        mController = new SecondProIntroController(this);
        getLifecycle().addObserver((LifecycleObserver)mController);
        initView();

        // 埋点
        ProStatsStore.ProFromStats.log("automatic_activity");
        // Both calls record "automatic_activity" as the entry source each time the screen is
        // created.
        SubscriptionTipsTracker.trackTipsEnter(this, "automatic_activity");
    }

    private final void initView() {
        initRecyclerView();
        initLeafTitle();
        initArrowAnimation();
        initClickListeners();
        // Runs last, after the listeners are attached. It may return early and leave the price and
        // coupon views in their layout state; refreshSkus retries it later.
        refreshPriceViews();
    }

    private final void initRecyclerView() {
        AutoPollRecyclerView recyclerView = (AutoPollRecyclerView) findView(R.id.rv_pro_items);
        recyclerView.addItemDecoration((RecyclerView.ItemDecoration)new RecyclerView.ItemDecoration() {
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // In a horizontal list, the first item gets 8 dp on its left and 4 dp otherwise;
                // the right side is 8 dp only for the last item. With 3 items: (8,4), (4,4),
                // (4,8), so neighbours sit 8 dp apart. A single item gets 8 dp on both sides.
                int startOffset = position == 0?DimenUtils.dpToPx(8.0f):DimenUtils.dpToPx(4.0f);
                int bottomOffset;
                if(parent.getAdapter() != null) {
                    RecyclerView.Adapter adapter = parent.getAdapter();
                    bottomOffset = position == adapter.getItemCount() - 1?DimenUtils.dpToPx(8.0f):DimenUtils.dpToPx(4.0f);
                } else {
                    bottomOffset = DimenUtils.dpToPx(4.0f);
                }
                outRect.set(startOffset, 0, bottomOffset, 0);
            }
        });
        // Orientation 0 is LinearLayoutManager.HORIZONTAL, not reversed.
        LinearLayoutManager layoutManager = new LinearLayoutManager((Context)this, 0, false);
        ProHomePrivilegeAdapter adapter = new ProHomePrivilegeAdapter((Context)this, true);
        adapter.setData(ProHomeHelper.getFullPrivilegeList());
        recyclerView.setLayoutManager((RecyclerView.LayoutManager)layoutManager);
        recyclerView.setAutoPollingEnable(true);
        recyclerView.setAdapter((RecyclerView.Adapter)adapter);
    }

    private final void initLeafTitle() {
        TextView textView = (TextView) findView(R.id.tv_leaf_title);
        // The count is random on each creation, between 86000 and 126000.
        String random = ViewAnimUtils.randomNumberText(86000, 126000);
        String text = this.getResources().getString(R.string.ve_pro_intro_people_joined, random);
        CharSequence charSequence = (CharSequence)text;
        // The number is located in the formatted string so that only its characters get the accent
        // color. Flag 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
        int start = StringsKt.indexOf(charSequence, random, 0, false);
        int end = start + random.length();
        SpannableString spannable = new SpannableString(charSequence);
        spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#E2A14E")), start, end, 33);
        textView.setText((CharSequence)spannable);
    }

    private final void initArrowAnimation() {
        // The helper is registered as a lifecycle observer so the arrow animation follows this
        // activity's lifecycle.
        ArrowAnimtorHelper arrowAnimatorHelper = new ArrowAnimtorHelper((Activity)this, (ImageView)this.findView(R.id.iv_anim_arrow));
        this.getLifecycle().addObserver((LifecycleObserver)arrowAnimatorHelper);
    }

    private final void initClickListeners() {
        findView(R.id.btn_tryFree).setOnClickListener((View.OnClickListener) view -> {
            this.mController.startPurchase();
            ProStatsStore.ProButtonStats.log("continue");
        });

        findView(R.id.cv_get_now_bg).setOnClickListener((View.OnClickListener) view -> {
            this.mController.claimCoupon();
            ProStatsStore.ProButtonStats.log("get_now");
        });
    }

    private final void refreshPriceViews() {
        // The free-trial id comes from the controller. Everything below depends on both that SKU
        // and the fixed yearly SKU having loaded details.
        String freeTrialSkuId = mController.getFreeTrialSkuId();
        // 如果没有免费试用 skuId，return
        if(TextUtils.isEmpty((CharSequence)freeTrialSkuId)) {
            return;
        }

        ProductDetail freeTrialSkuDetail = ProService.getInstance().getSkuDetail(freeTrialSkuId);
        ProductDetail yearlySkuDetail = ProService.getInstance().getSkuDetail("yearly_pro_64.99");

        // If either detail or the trial price is missing, the method stops before ll_get_now is
        // made visible. refreshSkus relies on that visibility as its marker.
        if(freeTrialSkuDetail == null || yearlySkuDetail == null || freeTrialSkuDetail.getPrice() == null) {
            return;
        }

        // 如果可以获取到 skuDetail
        TextView textView = (TextView)findView(R.id.tv_renew_year);
        textView.setText((CharSequence)getResources().getString(R.string.iap_str_pro_home_money_per_year, yearlySkuDetail.getPrice()));

        LinearLayout linearLayout = (LinearLayout)findView(R.id.ll_get_now);
        linearLayout.setVisibility(View.VISIBLE);

        ImageView imageView = (ImageView)findView(R.id.iv_coupon_bg);
        imageView.setVisibility(View.VISIBLE);

        ImageView circleStarImg = (ImageView)findView(R.id.iv_coupon_circle_star);
        circleStarImg.setVisibility(View.VISIBLE);

        TextView tvOnlyToday = (TextView)findView(R.id.tv_only_today);
        tvOnlyToday.setVisibility(View.VISIBLE);

        CardView cardView = (CardView)findView(R.id.cv_get_now_bg);
        cardView.setVisibility(View.VISIBLE);

        TextView tvSave = (TextView)findView(R.id.tv_save);
        tvSave.setVisibility(View.VISIBLE);

        // 免费试用时长
        TextView tvFreetrial = (TextView)findView(R.id.tv_free_trial);
        tvFreetrial.setText((CharSequence)getResources().getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(freeTrialSkuDetail.getFreeTrialDays())));

        // 之后续费价格
        String resultStr = getResources().getString(R.string.ve_second_pro_intro_renew_year, freeTrialSkuDetail.getPrice());
        SpannableString spannableString = new SpannableString((CharSequence)resultStr);
        ForegroundColorSpan span = new ForegroundColorSpan(getResources().getColor(R.color.color_e2a14e));
        // Only the first occurrence of the price inside the formatted sentence is colored.
        int index = StringsKt.indexOf((CharSequence)resultStr, freeTrialSkuDetail.getPrice(), 0, false);
        spannableString.setSpan(span, index, index + freeTrialSkuDetail.getPrice().length(), 33);
        TextView tv_then = (TextView)findView(R.id.tv_then);
        tv_then.setText((CharSequence)spannableString);

        // 节省多少
        TextView tv_save_num = (TextView)findView(R.id.tv_save_num);
        // The savings text is computed by the controller from the trial and yearly details.
        tv_save_num.setText((CharSequence)mController.calcDiscountPercent(freeTrialSkuDetail, yearlySkuDetail));

        // 优惠券模块view刷新
        updateCouponView();
    }

    private void updateCouponView() {
        // The stored received flag decides which of the two coupon states is drawn.
        setCouponReceived(CouponPrefs.instance.isCouponReceived());
    }

    private final void setCouponReceived(boolean received) {
        // The received state shows "44" left, a purple card, the received icon and label, and it
        // makes the card unclickable so the coupon can't be claimed twice.
        if(received) {
            TextView tvLeft = (TextView)findView(R.id.tv_left);
            tvLeft.setText((CharSequence)getResources().getString(R.string.ve_second_pro_intro_left, "44"));
            ((CardView)findView(R.id.cv_get_now_bg)).setCardBackgroundColor(getResources().getColor(R.color.color_9783FF));
            ImageView ivGetNow = (ImageView)findView(R.id.iv_get_now);
            ivGetNow.setVisibility(View.VISIBLE);
            TextView tvGetNow = (TextView)findView(R.id.tv_get_now);
            tvGetNow.setText((CharSequence)getResources().getString(R.string.ve_second_pro_intro_received));
            ((TextView)findView(R.id.tv_get_now)).setTextColor(getResources().getColor(R.color.opacity_5_white));

            TextView tvReceived = (TextView)findView(R.id.tv_received_coupon);
            tvReceived.setVisibility(View.VISIBLE);
            CardView cvGetNow = (CardView)findView(R.id.cv_get_now_bg);
            cvGetNow.setClickable(false);
        } else {
            TextView tvLeft = (TextView)findView(R.id.tv_left);
            // The unclaimed state shows "45" left, a white card and the "get now" text, and it
            // hides the received icon.
            tvLeft.setText((CharSequence)getResources().getString(R.string.ve_second_pro_intro_left, "45"));

            ((CardView)findView(R.id.cv_get_now_bg)).setCardBackgroundColor(getResources().getColor(R.color.white));

            ImageView ivGetNow = (ImageView)findView(R.id.iv_get_now);
            ivGetNow.setVisibility(View.GONE);

            TextView tvGetNow = (TextView)findView(R.id.tv_get_now);
            tvGetNow.setText((CharSequence)getResources().getString(R.string.ve_second_pro_intro_get_now));

            ((TextView)findView(R.id.tv_get_now)).setTextColor(getResources().getColor(R.color.main_color));

            TextView tvReceived = (TextView)findView(R.id.tv_received_coupon);
            tvReceived.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Back is ignored, so the only exit is the close area enabled when the countdown finishes.
     */
    @Override
    public void onBackPressed() {
        // 不允许直接返回
    }

    @Override
    public Activity getHostActivity() {
        return this;
    }

    @Override
    public void updateProgress(int seconds, boolean finished) {
        // The close area gets its finish listener only here, when finished is true. Before that,
        // tapping it does nothing from this class.
        if(finished) {
            TextView tvSkip = (TextView)findView(R.id.tv_skip);
            tvSkip.setText(getResources().getText(R.string.subscribe_pro_introduce_skip));
            findView(R.id.fl_close).setOnClickListener((View.OnClickListener) view -> {
                finish();
            });
        }else {
            TextView tvSkip = (TextView)findView(R.id.tv_skip);
            // While counting, the label shows the seconds with an "s" suffix, e.g. 3 → "3s".
            tvSkip.setText((CharSequence)(String.valueOf(seconds) + "s"));
        }
    }

    @Override
    public void onSubscribeSuccess() {
        // The coupon block switches to its received state before the purchase flow starts.
        setCouponReceived(true);
        mController.startPurchase();
    }

    @Override
    public void refreshSkus() {
        LinearLayout linearLayout = (LinearLayout)findView(R.id.ll_get_now);
        // A hidden ll_get_now means refreshPriceViews stopped early, so prices are redrawn only in
        // that case. Once the prices have been shown, later calls leave them as they are.
        boolean fromSkuError = !(linearLayout.getVisibility() == View.VISIBLE);
        // 刷新view
        if(fromSkuError) {
            refreshPriceViews();
        }
    }

    /**
     * Returns the cached View for the id, looking it up the first time. The lookup only works
     * after setContentView.
     */
    public View findView(int id) {
        if(this.viewCache == null) {
            this.viewCache = new HashMap();
        }
        View view = (View)this.viewCache.get(id);
        // A null result is stored too, but because get then returns null again, the lookup is
        // simply repeated on the next call.
        if(view == null) {
            view = this.findViewById(id);
            this.viewCache.put(id, view);
        }
        return view;
    }
}
