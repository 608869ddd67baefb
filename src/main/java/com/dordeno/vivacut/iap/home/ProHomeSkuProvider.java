package com.dordeno.vivacut.iap.home;

import android.content.Context;

import com.dordeno.mobile.componnent.qviapservice.base.model.SkuDetail;
import com.dordeno.vivacut.iap.IapService;
import com.dordeno.vivacut.iap.home.section.HomeSection;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * The products and privileges the pro home offers.
 */
public final class ProHomeSkuProvider {

    private ProHomeSkuProvider() {
    }

    /**
     * Non-organic users are offered the "_fb" yearly product.
     */
    public static String getYearSkuId() {
        return IapRouter.isNoneOrganicUser() ? "yearly_pro_fb" : "yearly_pro";
    }

    public static String getMonthSkuId() {
        return IapRouter.isNoneOrganicUser() ? "monthly_pro_fb" : "monthly_pro";
    }

    public static String getLifetimeSkuId() {
        return "one_time_purchase";
    }

    /**
     * The product a page shows first (monthly), then the one it compares with (yearly).
     */
    public static String getPrimarySkuId() {
        return getMonthSkuId();
    }

    public static String getSecondarySkuId() {
        return getYearSkuId();
    }

    /**
     * The details of the pro home's products that the store has loaded.
     */
    public static Collection<SkuDetail> getSkuDetails() {
        List<SkuDetail> details = new ArrayList<>();
        for (String skuId : new String[]{getYearSkuId(), getMonthSkuId(), getLifetimeSkuId()}) {
            SkuDetail detail = IapService.getInstance().getSkuDetail(skuId);
            if (detail != null) {
                details.add(detail);
            }
        }
        return details;
    }

    /**
     * The blocks of the page-style pro home (the intro variant shows the same ones).
     */
    public static List<HomeSection> getPageStyleList(Context context, boolean intro) {
        return ProHomeHelper.buildProHomeSections(context);
    }

    public static List<ProHomeHelper.PrivilegeItem> getPrivilegeList() {
        return ProHomeHelper.getFullPrivilegeList();
    }
}
