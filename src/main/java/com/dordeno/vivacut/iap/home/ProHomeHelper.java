/*
 * Builds the display data for the Pro purchase home screen: price rows for the year, month and
 * lifetime SKUs, the lists of Pro privileges, and the ordered sections the screen shows. Each
 * price row starts from the ProductDetail that ProService holds for a SKU id from
 * ProHomeSkuProvider and is formatted with string resources. Flags from IapRouter, AppConfigRouter
 * and DeviceUserRouter choose among formatting paths, and the flavor flag also changes the month
 * row. The privilege lists are built from fixed entries, some gated by flags, and then sorted by
 * their order value. All methods are static and keep no state between calls; SKU details are read
 * fresh from ProService on every call.
 */
package com.dordeno.vivacut.iap.home;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.componnent.qviapservice.base.model.ProductDetail;
import com.dordeno.vivacut.iap.R;
import com.dordeno.vivacut.iap.ServiceHolder;
import com.dordeno.vivacut.iap.ProService;
import com.dordeno.vivacut.iap.home.model.ProHomeSkuEntity;
import com.dordeno.vivacut.iap.home.section.CommentSection;
import com.dordeno.vivacut.iap.home.section.FeatureSection;
import com.dordeno.vivacut.iap.home.section.HomeHeaderSection;
import com.dordeno.vivacut.iap.home.section.HomeSection;
import com.dordeno.vivacut.iap.home.section.PrivilegeSection;
import com.dordeno.vivacut.iap.util.PriceFormat;
import com.dordeno.vivacut.iap.utils.SkuPeriodUtils;
import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.dordeno.vivacut.router.editor.EditorServiceFacade;
import com.dordeno.vivacut.router.iap.IapRouter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ProHomeHelper {

    public static String getYearSkuId() {
        return ProHomeSkuProvider.getYearSkuId();
    }

    public static String getMonthSkuId() {
        return ProHomeSkuProvider.getMonthSkuId();
    }

    public static String getLifetimeSkuId() {
        return ProHomeSkuProvider.getLifetimeSkuId();
    }


    /**
     * Returns up to three rows, always in the order year, month, lifetime; a SKU without details
     * is left out rather than added as null. If the application context is missing, the list is
     * empty.
     */
    public static List<ProHomeSkuEntity> getProHomeSkuList() {
        Context context = AppContextHolder.getApplication();
        if (context == null) {
            return new ArrayList<>();
        }
        List<ProHomeSkuEntity> skuItemList = new ArrayList<>();
        ProHomeSkuEntity yearEntity = buildYearEntity(context);
        if (yearEntity != null) {
            skuItemList.add(yearEntity);
        }
        // The year detail is passed in so the month row can be priced against it; when the year
        // detail is missing, the month row is dropped too.
        ProHomeSkuEntity monthEntityItem = buildMonthDiscountEntity(context, ProService.getInstance().getSkuDetail(getYearSkuId()));
        if (monthEntityItem != null) {
            skuItemList.add(monthEntityItem);
        }
        ProHomeSkuEntity lifetimeEntity = buildLifetimeEntity(context);
        if (lifetimeEntity != null) {
            skuItemList.add(lifetimeEntity);
        }
        return skuItemList;
    }

    /**
     * Unlike getProHomeSkuList, nulls are kept here, so a non-null context always yields exactly
     * three entries at fixed positions 0 year, 1 month, 2 lifetime, and callers must check each
     * one.
     */
    public static List<ProductDetail> getSkuDetailList() {
        Context context = AppContextHolder.getApplication();
        if (context == null) {
            return new ArrayList<>();
        }
        List<ProductDetail> details = new ArrayList<>();
        ProductDetail yearSKuDetail = ProService.getInstance().getSkuDetail(getYearSkuId());
        ProductDetail monthSKuDetail = ProService.getInstance().getSkuDetail(getMonthSkuId());
        ProductDetail lifetimeSkuDetail = ProService.getInstance().getSkuDetail(getLifetimeSkuId());
        details.add(yearSKuDetail);
        details.add(monthSKuDetail);
        details.add(lifetimeSkuDetail);
        return details;
    }

    private static ProHomeSkuEntity buildYearEntity(Context context) {
        ProductDetail yearSkuDetail = ProService.getInstance().getSkuDetail(getYearSkuId());
        if (yearSkuDetail == null) {
            return null;
        }
        return buildEntity(context, yearSkuDetail);
    }

    /**
     * Returns null unless both the month and year details exist. Outside the flavor the month row
     * is formatted like the other rows; inside it, the row shows a per-month price, a total and
     * possibly a discount label.
     */
    private static ProHomeSkuEntity buildMonthDiscountEntity(Context context, ProductDetail yearSkuDetail) {
        ProductDetail monthSkuDetail = ProService.getInstance().getSkuDetail(getMonthSkuId());
        if (monthSkuDetail == null || yearSkuDetail == null) {
            return null;
        }
        if (!DeviceUserRouter.isDomeFlavor()) {
            return buildEntity(context, monthSkuDetail);
        }
        ProHomeSkuEntity entity = new ProHomeSkuEntity(getMonthSkuId());
        int period = SkuPeriodUtils.getMonths(monthSkuDetail.getSubscriptionPeriod());
        // This branch needs a positive month count for the division below and a positive year
        // amount for the percent; otherwise the row falls back to the bare store price.
        if (period > 0 && yearSkuDetail != null && yearSkuDetail.getPriceAmountMicros() > 0) {
            // The per-month figure is built by PriceFormat from the display price, its micros
            // amount and the period length.
            String moneyOriginPrice = PriceFormat.formatPriceText(monthSkuDetail.getPrice(), monthSkuDetail.getPriceAmountMicros(), period);
            String moneyText = context.getString(R.string.iap_str_pro_home_money_per_month, moneyOriginPrice);
            String showPrice = context.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(period)) + " " + moneyText;
            SpannableString spannableString = new SpannableString(showPrice);
            // The span colors only the trailing money text. Because showPrice ends with moneyText,
            // the start index is the total length minus moneyText's length.
            spannableString.setSpan(new ForegroundColorSpan(AppContextHolder.getApplication().getResources().getColor(R.color.color_ef9c32)), showPrice.length() - moneyText.length(),
                    showPrice.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            entity.price = spannableString;
            entity.total = context.getString(R.string.iap_str_pro_home_total_count, monthSkuDetail.getPrice());
            // percent saved per month compared with yearSkuDetail's price
            long discountPercent = (yearSkuDetail.getPriceAmountMicros() - (monthSkuDetail.getPriceAmountMicros() / period)) * 100 / yearSkuDetail.getPriceAmountMicros();
            // The label is set only for a positive percent, so a month price equal to or above the
            // year amount leaves discount unset.
            if (discountPercent > 0 && DeviceUserRouter.isDomeFlavor()) {
                // The label shows the remaining share as a one-decimal number. Continuing the
                // example, 100 - 75 = 25 gives decimal 2 and single 5, so the text reads "2.5"
                // followed by the discount suffix.
                long calc = 100 - discountPercent;
                long decimal = calc / 10;
                long single = calc % 10;
                String discountText = context.getString(R.string.iap_str_pro_home_time_limit) + "\n" + decimal + "." + single + context.getString(R.string.iap_str_pro_home_discount);
                entity.discount = discountText;
            }
        } else {
            entity.price = monthSkuDetail.getPrice();
        }
        return entity;
    }

    /**
     * The entity takes its id from the detail's own id, not from the requested SKU id.
     */
    private static ProHomeSkuEntity buildLifetimeEntity(Context context) {
        String entityId = getLifetimeSkuId();
        ProductDetail lifetimeSkuDetail = ProService.getInstance().getSkuDetail(entityId);
        if (lifetimeSkuDetail == null) {
            return null;
        }
        ProHomeSkuEntity entity = new ProHomeSkuEntity(lifetimeSkuDetail.getId());
        // When the lifetime SKU id is "one_time_purchase", the row shows the buyout prefix before
        // the price and skips every flag-driven format in buildEntity.
        if ("one_time_purchase".equals(entityId)) {
            entity.price = context.getString(R.string.iap_str_pro_home_buyout) + lifetimeSkuDetail.getPrice();
            return entity;
        }
        return buildEntity(context, lifetimeSkuDetail);
    }

    /**
     * Formatting paths are chosen in priority order: the renew-note flag first, then the trial
     * flag (only outside the flavor), then the plain period label. So with both flags on, the
     * renew-note path wins.
     */
    private static ProHomeSkuEntity buildEntity(Context context, ProductDetail productDetail) {
        if (IapRouter.isShowRenewNote()) {
            return buildEntityWithRenewNote(context, productDetail);
        }
        if (AppConfigRouter.isShowTrialPrice() && !DeviceUserRouter.isDomeFlavor()) {
            return buildEntityWithTrial(context, productDetail);
        }
        ProHomeSkuEntity proHomeSkuEntity = new ProHomeSkuEntity(productDetail.getId());
        int monthTime = SkuPeriodUtils.getMonths(productDetail.getSubscriptionPeriod());
        int weekTime = SkuPeriodUtils.getWeeks(productDetail.getSubscriptionPeriod());
        // A month count takes priority over a week count. When neither is positive, as for a
        // one-time product, only the raw price is shown. Example: if getMonths gives 12, the text
        // is the sub-months string for "12", a space, and the price.
        if (monthTime <= 0 && weekTime <= 0) {
            proHomeSkuEntity.price = productDetail.getPrice();
        } else {
            if (monthTime > 0) {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(monthTime)) + " " + productDetail.getPrice();
            } else {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weekTime)) + " " + productDetail.getPrice();
            }
        }
        return proHomeSkuEntity;
    }

    /**
     * Same as the plain path, except that a free trial, and failing that an introductory price,
     * replaces the period label. The total field is never set here.
     */
    private static ProHomeSkuEntity buildEntityWithTrial(Context context, ProductDetail productDetail) {
        ProHomeSkuEntity proHomeSkuEntity = new ProHomeSkuEntity(productDetail.getId());
        int monthTime = SkuPeriodUtils.getMonths(productDetail.getSubscriptionPeriod());
        int weekTime = SkuPeriodUtils.getWeeks(productDetail.getSubscriptionPeriod());
        // A free trial is checked before an introductory price, so a product with both shows only
        // the trial days.
        if (productDetail.hasFreeTrial()) {
            int day = productDetail.getFreeTrialDays();
            proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(day));
        } else if (!TextUtils.isEmpty(productDetail.getIntroductoryPricePeriod())) {
            // The introductory period is turned into a day count for the message, next to the
            // introductory price text.
            int day = SkuPeriodUtils.getDays(productDetail.getIntroductoryPricePeriod());
            proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_intro_price, productDetail.getIntroductoryPrice(), String.valueOf(day));
        } else if (monthTime <= 0 && weekTime <= 0) {
            proHomeSkuEntity.price = productDetail.getPrice();
        } else {
            if (monthTime > 0) {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(monthTime)) + " " + productDetail.getPrice();
            } else {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weekTime)) + " " + productDetail.getPrice();
            }
        }
        return proHomeSkuEntity;
    }

    /**
     * Picks the price text exactly like buildEntityWithTrial, and for trial and intro offers also
     * sets total to a renewal note matched to the subscription length.
     */
    private static ProHomeSkuEntity buildEntityWithRenewNote(Context context, ProductDetail productDetail) {
        ProHomeSkuEntity proHomeSkuEntity = new ProHomeSkuEntity(productDetail.getId());
        int monthTime = SkuPeriodUtils.getMonths(productDetail.getSubscriptionPeriod());
        int weekTime = SkuPeriodUtils.getWeeks(productDetail.getSubscriptionPeriod());
        if (productDetail.hasFreeTrial()) {
            int day = productDetail.getFreeTrialDays();
            proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_item_free_trial, String.valueOf(day));
            // 12 or more months counts as yearly, 1 to 11 as monthly, and anything else falls to
            // the weekly note, including a period where neither months nor weeks are positive.
            if (monthTime >= 12) {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_yearly_renew_cancel_any);
            } else if (monthTime > 0) {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_monthly_renew_cancel_any);
            } else {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_weekly_renew_cancel_any);
            }
        } else if (!TextUtils.isEmpty(productDetail.getIntroductoryPricePeriod())) {
            int day = SkuPeriodUtils.getDays(productDetail.getIntroductoryPricePeriod());
            proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_intro_price, productDetail.getIntroductoryPrice(), String.valueOf(day));
            if (monthTime >= 12) {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_yearly_renew_cancel_any);
            } else if (monthTime > 0) {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_monthly_renew_cancel_any);
            } else {
                proHomeSkuEntity.total = context.getString(R.string.iap_str_pro_home_weekly_renew_cancel_any);
            }
        } else if (monthTime <= 0 && weekTime <= 0) {
            // Plain subscriptions and one-time products get no renewal note; total stays unset.
            proHomeSkuEntity.price = productDetail.getPrice();
        } else {
            if (monthTime > 0) {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_months, String.valueOf(monthTime)) + " " + productDetail.getPrice();
            } else {
                proHomeSkuEntity.price = context.getString(R.string.iap_str_pro_home_sub_weeks, String.valueOf(weekTime)) + " " + productDetail.getPrice();
            }
        }
        return proHomeSkuEntity;
    }

    /**
     * A privilege row: its sort key, a drawable id and a string id. It implements raw Comparable
     * so Collections.sort can order lists by the order field.
     */
    public static class PrivilegeItem implements Comparable {
        public int order;
        public int iconRes;
        public int titleRes;

        @Override
        public int compareTo(Object item) {
            // Casting means that comparing with any object that is not a PrivilegeItem throws
            // ClassCastException.
            return compareOrder((PrivilegeItem) item);
        }

        PrivilegeItem(int order, int iconRes, int titleRes) {
            this.order = order;
            this.iconRes = iconRes;
            this.titleRes = titleRes;
        }

        /**
         * A null is treated as smaller, so this item sorts after it. Subtracting is enough here
         * because the order values used are small non-negative ints that cannot overflow.
         */
        public int compareOrder(PrivilegeItem other) {
            if (other == null) {
                return 1;
            }
            return this.order - other.order;
        }
    }

    /**
     * Builds the list shown in the privilege section. The watermark, music and ads entries depend
     * on flags, so the size varies between 8 and 12 items.
     */
    public static List<PrivilegeItem> getFullPrivilegeList() {
        List<PrivilegeItem> privilegeList = new ArrayList<>();
        privilegeList.add(new PrivilegeItem(0, R.drawable.iap_icon_pro_home_privilege_hd_export, R.string.iap_str_pro_home_privilege_hd_export));
        privilegeList.add(new PrivilegeItem(1, R.drawable.iap_icon_pro_home_privilege_overlay_mode, R.string.iap_str_pro_home_privilege_overlay));
        privilegeList.add(new PrivilegeItem(2, R.drawable.iap_icon_pro_home_privilege_advanced_transition, R.string.iap_str_pro_home_privilege_advanced_transition));
        privilegeList.add(new PrivilegeItem(3, R.drawable.iap_icon_pro_home_privilege_advanced_filter, R.string.iap_str_pro_home_privilege_advanced_filter));
        privilegeList.add(new PrivilegeItem(4, R.drawable.iap_icon_pro_home_privilege_glitch, R.string.iap_str_pro_home_privilege_glitch));
        if (EditorServiceFacade.needShowWaterMark()) {
            privilegeList.add(new PrivilegeItem(5, R.drawable.iap_icon_pro_home_watermark, R.string.iap_str_pro_home_privilege_watermark));
        }
        privilegeList.add(new PrivilegeItem(6, R.drawable.iap_icon_pro_home_privilege_duration_limit, R.string.iap_str_pro_home_privilege_duration_limit));
        // Two entries share order 6. Collections.sort is stable, so the duration-limit row stays
        // ahead of the plugin row, as it was added first.
        privilegeList.add(new PrivilegeItem(6, R.drawable.iap_icon_plugin_pro, R.string.ve_tools_plugin_title));
        privilegeList.add(new PrivilegeItem(7, R.drawable.iap_icon_pro_home_color_curve, R.string.ve_param_adjust_curve_title));
        if (AppConfigRouter.isShowMusicPrivilege()) {
            privilegeList.add(new PrivilegeItem(8, R.drawable.iap_icon_pro_music, R.string.iap_str_pro_home_music));
            privilegeList.add(new PrivilegeItem(9, R.drawable.iap_icon_pro_music_sound, R.string.iap_str_pro_home_music_sound));
        }
        if (!DeviceUserRouter.isDomeFlavor()) {
            privilegeList.add(new PrivilegeItem(10, R.drawable.iap_icon_pro_ads_remove, R.string.iap_str_pro_ads_remove));
        }

        // The items are added in non-decreasing order, so sorting only matters if a later edit
        // inserts an entry out of sequence.
        Collections.sort(privilegeList);
        return privilegeList;
    }

    /**
     * A smaller set without the duration, music and ads entries. Only the watermark entry is
     * conditional, giving 7 or 8 items.
     */
    public static List<PrivilegeItem> getBasicPrivilegeList() {
        List<PrivilegeItem> privilegeList = new ArrayList<>();
        privilegeList.add(new PrivilegeItem(0, R.drawable.iap_icon_pro_home_privilege_hd_export, R.string.iap_str_pro_home_privilege_hd_export));
        privilegeList.add(new PrivilegeItem(1, R.drawable.iap_icon_pro_home_privilege_overlay_mode, R.string.iap_str_pro_home_privilege_overlay));
        privilegeList.add(new PrivilegeItem(2, R.drawable.iap_icon_pro_home_privilege_advanced_transition, R.string.iap_str_pro_home_privilege_advanced_transition));
        privilegeList.add(new PrivilegeItem(3, R.drawable.iap_icon_pro_home_privilege_advanced_filter, R.string.iap_str_pro_home_privilege_advanced_filter));
        privilegeList.add(new PrivilegeItem(4, R.drawable.iap_icon_pro_home_privilege_glitch, R.string.iap_str_pro_home_privilege_glitch));
        if (EditorServiceFacade.needShowWaterMark()) {
            privilegeList.add(new PrivilegeItem(5, R.drawable.iap_icon_pro_home_watermark, R.string.iap_str_pro_home_privilege_watermark));
        }
        privilegeList.add(new PrivilegeItem(6, R.drawable.iap_icon_plugin_pro, R.string.ve_tools_plugin_title));
        privilegeList.add(new PrivilegeItem(7, R.drawable.iap_icon_pro_home_color_curve, R.string.ve_param_adjust_curve_title));

        Collections.sort(privilegeList);
        return privilegeList;
    }

    /**
     * Builds the sections in display order: header, privileges, comments, features. Every string
     * is read from the given context, so it must be able to resolve these resources.
     */
    public static List<HomeSection> buildProHomeSections(Context context) {
        List<HomeSection> sectionList = new ArrayList<>();
        HomeHeaderSection homeHeaderSection = new HomeHeaderSection();
        homeHeaderSection.setData(new HomeHeaderSection.HeaderItem(context.getString(R.string.iap_pro_home_ps_title_txt),
                context.getString(R.string.iap_pro_home_ps_title_desc_txt)));
        sectionList.add(homeHeaderSection);

        PrivilegeSection privilegeSection = new PrivilegeSection();
        // The full privilege list is used here, so its watermark, music and ads flags also control
        // this section.
        privilegeSection.setData(ProHomeHelper.getFullPrivilegeList());
        sectionList.add(privilegeSection);

        CommentSection commentSection = new CommentSection();
        // Nine comment items are added, each a title and description pair from numbered resources
        // 1 to 9, in that order.
        List<CommentSection.CommentItem> commentItems = new ArrayList<>();
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_1_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_1_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_2_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_2_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_3_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_3_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_4_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_4_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_5_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_5_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_6_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_6_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_7_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_7_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_8_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_8_desc_txt)));
        commentItems.add(new CommentSection.CommentItem(context
                .getString(R.string.iap_pro_home_ps_coment_9_title_txt),
                context.getString(R.string.iap_pro_home_ps_coment_9_desc_txt)));

        commentSection.setData(commentItems);

        sectionList.add(commentSection);

        FeatureSection featureSection = new FeatureSection();
        List<FeatureSection.FeatureItem> featureItems = new ArrayList<>();

        // The feature list is fixed and ignores the flags that gate the privilege list; the
        // watermark feature, for example, is always included.
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_str_pro_home_privilege_overlay)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_str_pro_home_privilege_advanced_transition)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_str_pro_home_privilege_advanced_filter)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_str_pro_home_privilege_glitch)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_str_pro_home_privilege_watermark)));
        // The three-argument form adds two more strings to the feature name, here the basic and
        // premium duration limits, and below, 720p against 1080p for HD export.
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.subscribe_pro_introduce_no_time_limit),
                context.getString(R.string.iap_pro_home_basic_limit_time), context.getString(R.string.iap_pro_home_premium_limit_time)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.ve_tools_plugin_title)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.ve_param_adjust_curve_title)));
        featureItems.add(new FeatureSection.FeatureItem(context.getString(R.string.iap_pro_home_ultra_hdexport),
                context.getString(R.string.ve_hd_action_height_720p), context.getString(R.string.iap_str_pro_home_privilege_1080p)));
        featureSection.setData(featureItems);
        sectionList.add(featureSection);

        return sectionList;
    }
}
