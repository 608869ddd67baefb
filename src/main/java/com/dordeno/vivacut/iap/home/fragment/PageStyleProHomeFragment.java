/*
 * Shows the page-style pro home: a vertical list from ProHomeSkuProvider whose scrolling drives
 * ProHomeScrollAnimator, plus a dark header. bindSkuList records in hasPurchasedSku whether any
 * SKU in the latest list is already bought, then hands the list to the base class.
 * refreshPurchaseButton reads that flag and, when it is set, shows a disabled purchased state in
 * place of the base behaviour. Here the base onViewCreated runs before the list and header are set
 * up.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.home.adapter.ProHomePageStyleListAdapter;
import com.dordeno.vivacut.iap.home.animator.ProHomeScrollAnimator;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;

import java.util.List;

public class PageStyleProHomeFragment extends BaseProHomeFragment {

    /**
     * Stays false until bindSkuList runs and is recomputed on every bind, so it reflects only the
     * most recent list.
     */
    protected boolean hasPurchasedSku = false;

    @Override
    protected int getLayoutId() {
        return R.layout.iap_pro_fragment_home_ps;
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
        // The animator is built on contentView and receives both scroll-state changes and the
        // vertical delta of every scroll.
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
        // Data is set after the adapter and scroll listener are attached; the intro variant makes
        // the same call with true.
        adapter.setData(ProHomeSkuProvider.getPageStyleList(getActivity(), false));
    }

    /**
     * Returns true at the first entry whose skuId IapService reports as purchased; null or empty
     * lists give false, and null entries are skipped.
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
        // Set before delegating, so any refreshPurchaseButton reached from the base class sees the
        // flag for this list.
        hasPurchasedSku = checkPurchased(skuEntityList);
        // The base class still gets null or empty lists unchanged; for those the flag has just
        // been reset to false.
        super.bindSkuList(skuEntityList);
    }

    @Override
    protected void refreshPurchaseButton(String skuId) {
        // The flag covers the whole list, not skuId, so once any listed SKU is bought every
        // refresh lands here, whatever SKU is passed.
        if (hasPurchasedSku) {
            contentView.findViewById(R.id.iap_home_scroll).setVisibility(View.GONE);
            contentView.findViewById(R.id.iv_anim_arrow).setVisibility(View.GONE);
            contentView.findViewById(R.id.iap_home_purchase_tv_sub).setVisibility(View.GONE);

            // INVISIBLE rather than GONE hides and disables the restore text but keeps its space
            // in the layout.
            View refreshTv = contentView.findViewById(R.id.iap_home_restore_tv);
            refreshTv.setVisibility(View.INVISIBLE);
            refreshTv.setEnabled(false);

            TextView purchaseTv = contentView.findViewById(R.id.iap_home_purchase_tv);
            // The container is what gets disabled; the purchase TextView only has its text
            // swapped.
            contentView.findViewById(R.id.ll_iap_home_purchase_tv).setEnabled(false);
            purchaseTv.setText(R.string.iap_str_pro_home_item_purchased);
        } else {
            super.refreshPurchaseButton(skuId);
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
