/*
 * Builds the default pro home screen: it fills the privilege list as a four-column grid or a
 * horizontal row, whichever matches the layout, then sets the pro badge from the user's pro
 * status. The privilege list is set up before super.onViewCreated, so contentView must already
 * hold the inflated layout by then.
 */
package com.dordeno.vivacut.iap.home.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dordeno.mobile.component.utils.DimensionUtils;
import com.dordeno.mobile.component.utils.DpConverter;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.home.ProHomeSkuProvider;
import com.dordeno.vivacut.iap.home.adapter.ProHomePrivilegeAdapter;
import com.dordeno.vivacut.router.iap.IapNativeRouter;

/**
 * Picks its layout from shouldUseLegalLayout(). setupPrivilegeList checks the same flag for both the
 * layout manager and the spacing, so the layout and the list setup always match.
 */
public class DefaultProHomeFragment extends BaseProHomeFragment {
    @Override
    protected int getLayoutId() {
        return shouldUseLegalLayout() ? R.layout.iap_pro_fragment_home_legally : R.layout.iap_pro_fragment_home;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs ahead of the base class's onViewCreated, so the list already has its layout
        // manager, spacing and data when the base setup starts.
        setupPrivilegeList();
        super.onViewCreated(view, savedInstanceState);
        ImageView ivPro = contentView.findViewById(R.id.iv_pro);
        if (IapNativeRouter.isProUser()){
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_vip_icon);
        }else{
            ivPro.setBackgroundResource(R.drawable.iap_pro_home_ps_normol_icon);
        }
    }

    /**
     * Set up the layout style of the pro feature list
     */
    private void setupPrivilegeList() {
        RecyclerView rvPrivilege = contentView.findViewById(R.id.iap_home_privilege_rv);
        LinearLayoutManager layoutManager;
        if (!shouldUseLegalLayout()) {
            // Four columns, so the first row is positions 0 to 3; the itemPosition < 4 check below
            // relies on that.
            layoutManager = new GridLayoutManager(getActivity(), 4);
            rvPrivilege.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int offset = 0;
                    int itemPosition = parent.getChildLayoutPosition(view);
                    // Only the first grid row gets 16dp below it: position 2 gets a 16dp bottom
                    // gap, position 5 gets none. Every item gets 4dp on each side, so neighbouring
                    // cells sit 8dp apart.
                    if (itemPosition < 4) {
                        offset = DpConverter.convertDpToPixel(16f);
                    }
                    outRect.set(DimensionUtils.dpToPixel(4.0F), 0, DimensionUtils.dpToPixel(4.0F), offset);
                }
            });
        } else {
            layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false);
            rvPrivilege.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    int itemPosition = parent.getChildLayoutPosition(view);
                    // The first item gets 8dp on its left and the last item 8dp on its right,
                    // others 4dp, so inner gaps (4+4) match the 8dp edges. A one-item list gets
                    // 8dp on both sides, and with no adapter the right side stays 4dp.
                    int left = itemPosition == 0 ? DimensionUtils.dpToPixel(8.0F) : DimensionUtils.dpToPixel(4.0F);
                    int right = (parent.getAdapter() != null && itemPosition == (parent.getAdapter().getItemCount() - 1)) ? DimensionUtils.dpToPixel(8.0F) : DimensionUtils.dpToPixel(4.0F);
                    outRect.set(left, 0, right, 0);
                }
            });
        }
        rvPrivilege.setLayoutManager(layoutManager);
        // Passes the same flag that chose the layout manager above.
        ProHomePrivilegeAdapter privilegeAdapter = new ProHomePrivilegeAdapter(getActivity(), shouldUseLegalLayout());
        privilegeAdapter.setData(ProHomeSkuProvider.getPrivilegeList());
        rvPrivilege.setAdapter(privilegeAdapter);
        rvPrivilege.scrollToPosition(1073741824);
    }
}
