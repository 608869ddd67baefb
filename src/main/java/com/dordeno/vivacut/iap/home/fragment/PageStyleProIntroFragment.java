/*
 * Drives the intro variant of the pro page: it logs the premium_page origin on creation, shows the
 * same scrolling list and dark header as the page-style home, and fills the purchase area from a
 * default SKU. bindSkuList reports the listed SKU ids to the IAP delegate, then refreshes the
 * button with getDefaultSkuId(), which prefers the first new-user VIP goods config.
 * refreshPurchaseButton records the selection and then branches on the dome flavor and the legal
 * layout. The button and renew texts come from setTrialButtonText and setRenewCancelText, which
 * read the default SKU's details and free-trial state.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.platform.iap.model.VipGoodsConfig;
import com.dordeno.vivacut.iap.IapDelegateHolder;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.tracking.ProStatsStore;
import com.dordeno.vivacut.iap.vipgoods.VipGoodsManager;
import com.dordeno.vivacut.iap.retrieve.SkuValidator;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.home.adapter.ProHomePageStyleListAdapter;
import com.dordeno.vivacut.iap.home.animator.ProHomeScrollAnimator;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;

import java.util.List;

/**
 * Intro variant. It does not call super.bindSkuList; it reports the SKU ids itself and applies
 * the default SKU instead of a list entry.
 */
public class PageStyleProIntroFragment extends BaseProHomeFragment {

    protected boolean hasPurchasedSku = false;

    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_intro_fragment_home;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Logged before super.onCreate, so the origin is already recorded while the base class
        // creates itself.
        ProStatsStore.ProFromStats.log("premium_page");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupPageList();
        setupHeaderViews();
    }

    private void setupPageList() {
        RecyclerView recyclerView = contentView.findViewById(R.id.iap_home_list_content);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        ProHomePageStyleListAdapter adapter = new ProHomePageStyleListAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        ProHomeScrollAnimator animator = new ProHomeScrollAnimator(contentView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                animator.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                animator.onScroll(dy);
            }
        });
        // Same call as the page-style home, but with true as the second argument.
        adapter.setData(ProHomeSkuProvider.getPageStyleList(getActivity(), true));
    }

    /**
     * Returns true as soon as one non-null entry's skuId is purchased; null or empty input gives
     * false.
     */
    private boolean checkPurchased(List<ProHomeSkuEntity> list) {
        if (null == list || list.isEmpty()) {
            return false;
        }
        for (ProHomeSkuEntity item : list) {
            if (null != item && IapService.getInstance().isPurchased(item.skuId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void bindSkuList(List<ProHomeSkuEntity> skuEntityList) {
        // Computed before the empty check, so a null or empty list also resets the flag to false.
        hasPurchasedSku = checkPurchased(skuEntityList);
        // With nothing to offer, the SKU area is turned off and neither the delegate nor the
        // button is touched.
        if (skuEntityList == null || skuEntityList.isEmpty()) {
            setSkuAreaState(false);
            return;
        }
        // The reported array keeps list order; each entry must be non-null, since skuId is read
        // directly.
        String[] skuArray = new String[skuEntityList.size()];
        for (int i = 0; i < skuEntityList.size(); i++) {
            skuArray[i] = skuEntityList.get(i).skuId;
        }
        IapDelegateHolder.getDelegate().notifyPageSkus("pro_home", skuArray);
        setSkuAreaState(true);
        // The button follows the default SKU, not the list, so it can show a SKU that is not among
        // the reported ids.
        refreshPurchaseButton(getDefaultSkuId());
    }


    /**
     * Re-read on every call, so the result changes once new-user configs arrive. Configs [A, B]
     * give A; with no configs it gives yearly_pro_fb when the FB SKU flag is on, and yearly_pro
     * otherwise.
     */
    private String getDefaultSkuId() {
        List<VipGoodsConfig> list = VipGoodsManager.getInstance().getNewUserVipGoodsConfigs();
        String pro;
        if (list != null && !list.isEmpty()) {
            pro = list.get(0).goodsId;
        } else {
            if (IapNativeRouter.isFbSkuEnabled()) {
                pro = "yearly_pro_fb";
            } else {
                pro = "yearly_pro";
            }
        }
        return pro;
    }

    /**
     * Set subscription button text
     */
    private void setTrialButtonText(TextView tvPurchase) {
        SkuDetail skuDetail = IapService.getInstance().getSkuDetail(getDefaultSkuId());
        Resources resources = getResources();
        // For the dome flavor neither branch applies, and the button text is left as it was.
        if (IapNativeRouter.isFbSkuEnabled() && !DeviceUserRouter.isDomeFlavor()) {
            // In the FB branch a missing detail counts as having no trial and gets the continue
            // text.
            if (skuDetail != null && skuDetail.hasFreeTrial()) {
                tvPurchase.setText(resources.getString(R.string.ve_front_purchase_try_free));
            } else {
                tvPurchase.setText(resources.getString(R.string.iap_str_pro_home_item_continue));
            }
        } else if (!IapNativeRouter.isFbSkuEnabled() && !DeviceUserRouter.isDomeFlavor()) {
            // With trial, show the number of days
            if (skuDetail != null && skuDetail.hasFreeTrial()) {
                // The trial length is passed as text: a SKU with 7 trial days fills the format
                // with "7".
                tvPurchase.setText(resources.getString(R.string.iap_str_pro_intro_new_free_trial, String.valueOf(skuDetail.getFreeTrialDays())));
            } else if (skuDetail != null && SkuValidator.isValidSku(skuDetail.getId())) {
                // Without trial, the button will display "Continue"
                tvPurchase.setText(resources.getString(R.string.iap_str_pro_home_item_continue));
            } else if (skuDetail != null) {
                // Any non-null detail without a trial ends on the continue text, valid SKU or not;
                // only a null detail leaves the text untouched.
                tvPurchase.setText(resources.getString(R.string.iap_str_pro_home_item_continue));
            }
        }
    }

    /**
     * The text below the button
     */
    private void setRenewCancelText(TextView tvRestore) {
        SkuDetail skuDetail = IapService.getInstance().getSkuDetail(getDefaultSkuId());
        Resources resources = getResources();
       // Applies only outside both the FB SKU mode and the dome flavor; in every other case the
       // restore text is left alone.
       if (!IapNativeRouter.isFbSkuEnabled() && !DeviceUserRouter.isDomeFlavor()) {
            // The trial and non-trial paths pick identical strings: yearly ids get the yearly
            // renew text, monthly ids the monthly one, and any other id leaves the text unchanged.
            if (skuDetail != null && skuDetail.hasFreeTrial()) {
                // Trial Payment
                if (SkuValidator.isYearly(skuDetail.getId())) {
                    tvRestore.setText(resources.getString(R.string.iap_str_pro_intro_renew_cancel, skuDetail.getSkuId()));
                } else if (SkuValidator.isMonthly(skuDetail.getId())) {
                    tvRestore.setText(resources.getString(R.string.iap_str_pro_intro_renew_month_cancel, skuDetail.getSkuId()));
                }
            } else if (skuDetail != null) {
                // Non-Trial Payment
                if (SkuValidator.isYearly(skuDetail.getId())) {
                    tvRestore.setText(resources.getString(R.string.iap_str_pro_intro_renew_cancel, skuDetail.getSkuId()));
                } else if (SkuValidator.isMonthly(skuDetail.getId())) {
                    tvRestore.setText(resources.getString(R.string.iap_str_pro_intro_renew_month_cancel, skuDetail.getSkuId()));
                }
            }
        }
    }

    /**
     * Points setRenewCancelText at the restore text view.
     */
    protected void refreshRestoreText() {
        setRenewCancelText(contentView.findViewById(R.id.iap_home_restore_tv));
    }

    @Override
    protected void refreshPurchaseButton(String skuId) {
        // Recorded before the null check, so the selection changes even when the SKU's details are
        // not loaded and nothing is redrawn.
        selectedSkuId = skuId;
        SkuDetail skuDetail = IapService.getInstance().getSkuDetail(skuId);
        if (skuDetail == null) {
            return;
        }
        TextView tvPurchase = contentView.findViewById(R.id.iap_home_purchase_tv);
        boolean purchased = IapService.getInstance().isPurchased(skuId);
        if (DeviceUserRouter.isDomeFlavor()) {
            if (purchased) {
                // A dome purchase with no domestic_purchase_vip info returns early and leaves the
                // button as it is.
                if (IapService.getInstance().getPurchaseInfo("domestic_purchase_vip") == null) {
                    return;
                }
                tvPurchase.setEnabled(false);
                tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);
            } else {
                setTrialButtonText(tvPurchase);
            }
        } else {
           View arrowView = contentView.findViewById(R.id.iv_anim_arrow);
            // In the legal layout the wrapping container is enabled or disabled, and the sub text
            // is hidden in both states; the arrow shows only while not purchased.
            if (shouldUseLegalLayout()) {
                TextView tvSubPurchase = contentView.findViewById(R.id.iap_home_purchase_tv_sub);
                View tvLinearLayout = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
                if (purchased) {
                    tvLinearLayout.setEnabled(false);
                    tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);
                    tvSubPurchase.setVisibility(View.GONE);
                    arrowView.setVisibility(View.GONE);
                } else {
                    tvLinearLayout.setEnabled(true);
                    setTrialButtonText(tvPurchase);
                    tvSubPurchase.setVisibility(View.GONE);
                    arrowView.setVisibility(View.VISIBLE);
                }
            } else {
                // Here the TextView itself is toggled, and its background selector is reapplied on
                // every refresh.
                tvPurchase.setBackgroundResource(R.drawable.iap_selector_pro_purchase_btn);
                if (purchased) {
                    tvPurchase.setEnabled(false);
                    tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);
                    arrowView.setVisibility(View.GONE);
                } else {
                    tvPurchase.setEnabled(true);
                    setTrialButtonText(tvPurchase);
                    arrowView.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    private void setupHeaderViews() {
        ImageView ivClose = contentView.findViewById(R.id.iap_home_close_iv);
        View llRootLayout = contentView.findViewById(R.id.ll_root);
        View bottomShadow = contentView.findViewById(R.id.bottom_shadow);

        ivClose.setImageTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
        llRootLayout.setBackgroundColor(getResources().getColor(R.color.color_101010));
        bottomShadow.setBackgroundResource(R.drawable.shape_pro_home_renew_intro_dark_shadow);
    }

}
