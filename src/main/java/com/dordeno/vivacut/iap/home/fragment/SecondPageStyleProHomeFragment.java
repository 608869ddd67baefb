/*
 * Builds the second page-style pro home: a horizontal privilege row, a pro badge, a new-user line
 * with a highlighted figure, and a vertical list of up to two SKUs. bindSkuList collects the
 * secondary and primary SKU details, reports their ids to the IAP delegate and hands them to
 * ProHomeSecondSkuLegallyAdapter with an initial selection. Selection then flows through selectSku
 * into refreshPurchaseButton, which records selectedSkuId and redraws the purchase container. The
 * privilege row is set up before super.onViewCreated, so contentView must already be populated by
 * then.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.LifecycleObserver;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.mobile.component.utils.AppContextUtils;
import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.vivacut.iap.IapDelegateHolder;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.tracking.ProEventReporter;
import com.dordeno.vivacut.iap.retrieve.SkuValidator;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.iap.home.adapter.ProHomeSecondSkuLegallyAdapter;
import com.dordeno.vivacut.iap.home.animator.HandAnimateHelper;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.router.iap.IapNativeRouter;

import java.util.ArrayList;
import java.util.List;

public class SecondPageStyleProHomeFragment extends BaseProHomeFragment {

    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_fragment_home_ps_second;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        setupPrivilegeList();
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {
        ImageView ivPro = contentView.findViewById(R.id.iv_pro);
        TextView tvNewUserChoose = contentView.findViewById(R.id.tv_new_user_choose);
        if (IapNativeRouter.isProUser()) {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
        } else {
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
        }

        // Without a context the text view keeps its layout text.
        if (getContext() != null) {
            // The literal is formatted into the string and then found again with indexOf so it can
            // be coloured. The resource must contain a placeholder for it, or start is -1 and
            // setSpan throws IndexOutOfBoundsException.
            String text = String.format(getContext().getResources().getString(R.string.iap_str_pro_home_choose_free),"93.98%");
            SpannableString spannableString = new SpannableString(text);
            int start = text.indexOf("93.98%");
            int end = start + "93.98%".length();
            spannableString.setSpan(new ForegroundColorSpan(AppContextUtils.getAppContext().getResources().getColor(R.color.main_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvNewUserChoose.setText(spannableString);
        }
    }

    @Override
    protected LifecycleObserver createArrowObserver(View handImageView) {
        HandAnimateHelper helper = new HandAnimateHelper(handImageView, new HandAnimateHelper.HandAnimateCallback() {
            @Override
            public void onPressAnimation() {
                // Calls alternate: an unpressed container is pressed at once, and a pressed one is
                // released 250 ms later. Two calls within those 250 ms post two releases, since
                // the state is still pressed.
                View anchor = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
                if (!anchor.isPressed()) {
                    anchor.setPressed(true);
                } else {
                    anchor.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            anchor.setPressed(false);
                        }
                    }, 250);
                }
            }
        });
        return helper;
    }

    @Override
    protected void bindSkuList(List<ProHomeSkuEntity> skuEntityList) {
        List<SkuDetail> skuDetailList = new ArrayList<>();
        SkuDetail monthlySku = IapService.getInstance().getSkuDetail(ProHomeSkuProvider.getPrimarySkuId());
        SkuDetail yearlySku = IapService.getInstance().getSkuDetail(ProHomeSkuProvider.getSecondarySkuId());
        // The secondary SKU is added first, so it leads the list. A SKU without loaded details is
        // left out, and if both are missing the SKU area is hidden.
        if (yearlySku != null) {
            skuDetailList.add(yearlySku);
        }
        if (monthlySku != null) {
            skuDetailList.add(monthlySku);
        }
        if (skuDetailList.isEmpty()) {
            setSkuAreaState(false);
            return;
        }

        // Ids are reported in display order under the same pro_home key the intro variant uses.
        String[] skuList = new String[skuDetailList.size()];
        for (int i = 0; i < skuDetailList.size(); i++) {
            skuList[i] = skuDetailList.get(i).getId();
        }
        IapDelegateHolder.getDelegate().notifyPageSkus("pro_home", skuList);
        setSkuAreaState(true);

        // Each bind installs a fresh layout manager and adapter on the list.
        RecyclerView recyclerView = contentView.findViewById(R.id.iap_home_sku_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        // The first listed SKU with a free trial wins; otherwise the primary id is used, even if
        // its details were missing. A secondary SKU with a trial is selected; with no trials the
        // primary id is.
        String selectSkuId = ProHomeSkuProvider.getPrimarySkuId();
        for (SkuDetail skuDetail : skuDetailList) {
            if (skuDetail.hasFreeTrial()) {
                selectSkuId = skuDetail.getId();
                break;
            }
        }
        ProHomeSecondSkuLegallyAdapter adapter = new ProHomeSecondSkuLegallyAdapter(getActivity(), selectSkuId, skuDetailList, new ProHomeSecondSkuListener(this));
        recyclerView.setAdapter(adapter);
    }

    /**
     * Logs a switch only for a non-empty id that differs from the current one. It must run before
     * refreshPurchaseButton, which overwrites selectedSkuId. Reselecting the same SKU still redraws.
     */
    final void selectSku(String skuId) {
        if (!TextUtils.isEmpty(skuId) && !skuId.equals(selectedSkuId)) {
            ProEventReporter.reportSubscriptionButtonClick(skuId);
        }
        refreshPurchaseButton(skuId);
    }

    private void setupPrivilegeList() {
        RecyclerView rvPrivilege = contentView.findViewById(R.id.iap_home_privilege_rv);
        // Always horizontal here, with the same spacing as the default variant's legal-layout row:
        // 8dp at both ends and 8dp between items.
        LinearLayoutManager layoutManager =  new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
        rvPrivilege.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int itemPosition = parent.getChildLayoutPosition(view);
                int left = itemPosition == 0 ? DimensionUtils.dpToPixel(8.0F) : DimensionUtils.dpToPixel(4.0F);
                int right = (parent.getAdapter() != null && itemPosition == (parent.getAdapter().getItemCount() - 1)) ? DimensionUtils.dpToPixel(8.0F) : DimensionUtils.dpToPixel(4.0F);
                outRect.set(left, 0, right, 0);
            }
        });
        rvPrivilege.setLayoutManager(layoutManager);
        // The adapter still gets shouldUseLegalLayout(), even though this row is always
        // horizontal.
        ProHomePrivilegeAdapter privilegeAdapter = new ProHomePrivilegeAdapter(getActivity(), shouldUseLegalLayout());
        privilegeAdapter.setData(ProHomeSkuProvider.getPrivilegeList());
        rvPrivilege.setAdapter(privilegeAdapter);
        rvPrivilege.scrollToPosition(1073741824);
    }

    @Override
    protected void refreshPurchaseButton(String skuId) {
        // Assigned before the null check, so selectSku's change test sees this id next time even
        // if nothing was redrawn.
        selectedSkuId = skuId;
        SkuDetail skuDetail = IapService.getInstance().getSkuDetail(skuId);
        if (skuDetail == null) {
            return;
        }
        TextView tvPurchase = contentView.findViewById(R.id.iap_home_purchase_tv);
        boolean purchased = IapService.getInstance().isPurchased(skuId);
       View arrowView = contentView.findViewById(R.id.iv_anim_arrow);
        TextView tvSubPurchase = contentView.findViewById(R.id.iap_home_purchase_tv_sub);
        View tvLinearLayout = contentView.findViewById(R.id.ll_iap_home_purchase_tv);
        // The sub text stays hidden in both states; only the text, the arrow and the container's
        // enabled state differ.
        if (purchased) {
            tvLinearLayout.setEnabled(false);
            tvPurchase.setText(R.string.iap_str_pro_home_item_purchased);
            tvSubPurchase.setVisibility(View.GONE);
            arrowView.setVisibility(View.GONE);
        } else {
            // Try-now needs both a yearly id and a free trial; a monthly trial, or a yearly SKU
            // without one, shows continue.
            if (SkuValidator.isYearly(skuId) && skuDetail.hasFreeTrial()) {
                tvPurchase.setText(R.string.iap_str_pro_home_try_now);
            } else {
                tvPurchase.setText(R.string.iap_str_pro_home_item_continue);
            }
            tvLinearLayout.setEnabled(true);
            tvSubPurchase.setVisibility(View.GONE);
            arrowView.setVisibility(View.VISIBLE);
        }
    }
}
