/*
 * Maps each Pro package id to the feature privileges it unlocks, and hands out those ids through
 * fixed getters. EntitlementChecker uses the map both to tell package ids from feature names and
 * to expand a purchased package into its features. Each getter returns a string that is also a key
 * of the map.
 */
package com.dordeno.vivacut.iap.entitlement.sku;

import android.text.TextUtils;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Pro 商品约束代码
 *
 */
public final class ProSkuIds {

    /**
     * All thirteen keys share the same list instance, built by Arrays.asList, so it is fixed-size
     * and a set through one key would show under all of them.
     */
    private static final Map<String, List<String>> privilegeMap;
    static {
        List<String> allProPrivilege = Arrays.asList("viva_hd_export",
                "viva_transition",
                "viva_filter",
                "viva_duration_limit",
                "viva_overlay_mode");

        privilegeMap = new HashMap<>();
        privilegeMap.put("package_all_privileges", allProPrivilege);
        privilegeMap.put("package_pro_monthly", allProPrivilege);
        privilegeMap.put("package_pro_yearly", allProPrivilege);
        privilegeMap.put("package_monthly_pro_fb", allProPrivilege);
        privilegeMap.put("package_yearly_pro_fb", allProPrivilege);
        privilegeMap.put("package_weekly_pro", allProPrivilege);
        privilegeMap.put("package_monthly_pro_trial", allProPrivilege);
        privilegeMap.put("monthly_pro_13.99", allProPrivilege);
        privilegeMap.put("monthly_pro_promotion", allProPrivilege);
        privilegeMap.put("yearly_pro_59.99", allProPrivilege);
        privilegeMap.put("yearly_pro_64.99", allProPrivilege);
        privilegeMap.put("yearly_pro_promotion", allProPrivilege);
        // half_yearly_pro is the only key without a matching getter.
        privilegeMap.put("half_yearly_pro", allProPrivilege);
    }

    /**
     * Returns null for any id that is not a key, including null, so callers must check before use.
     */
    public static List<String> getPrivilegesForSku(String sku) {
        return privilegeMap.get(sku);
    }

    public static boolean isKnownSku(String sku) {
        // Empty or null ids count as unknown before the map is consulted.
        return !TextUtils.isEmpty(sku) && privilegeMap.containsKey(sku);
    }

    public static String getMonthlyPro1399Id() {
        return "monthly_pro_13.99";
    }

    public static String getMonthlyProPromotionId() {
        return "monthly_pro_promotion";
    }

    public static String getYearlyPro5999Id() {
        return "yearly_pro_59.99";
    }

    public static String getYearlyPro6499Id() {
        return "yearly_pro_64.99";
    }

    public static String getYearlyProPromotionId() {
        return "yearly_pro_promotion";
    }

    public static String getProMonthlyPackageId(){
        return "package_pro_monthly";
    }

    public static String getProYearlyPackageId(){
        return "package_pro_yearly";
    }

    // 包含所有Pro权益的包Id
    public static String getAllPrivilegesPackageId() {
        return "package_all_privileges";
    }

    public static String getMonthlyProFbPackageId() {
        return "package_monthly_pro_fb";
    }

    public static String getYearlyProFbPackageId() {
        return "package_yearly_pro_fb";
    }

    public static String getWeeklyProPackageId() {
        return "package_weekly_pro";
    }

    public static String getMonthlyProTrialPackageId() {
        return "package_monthly_pro_trial";
    }
}
