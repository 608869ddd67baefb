/*
 * A singleton wrapper over the shared-preference store named "iap_share_pref". It holds the
 * coupon-received flag, the time ads were last removed and whether the survey question was shown.
 * The store is opened in the static initializer, so VivaBaseApplication must already hold its
 * instance when this class is first touched.
 */
package com.dordeno.vivacut.iap.utils;

import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.vivavideo.mobile.component.sharedpref.IVivaSharedPref;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

import kotlin.jvm.internal.Intrinsics;

public final class IapPrefs {
    public static final IapPrefs INSTANCE = new IapPrefs();
    private static final IVivaSharedPref sharedPref;

    private IapPrefs() {
    }

    public final boolean isCouponReceived() {
        return sharedPref.getBoolean("share_pre_is_received_coupon", false);
    }

    public final void setCouponReceived(boolean z) {
        sharedPref.setBoolean("share_pre_is_received_coupon", z);
    }

    public final void recordRemoveAdsTime() {
        sharedPref.setLong("remove_ads_last", System.currentTimeMillis());
    }

    public final boolean isRemoveAdsExpired() {
        // Expiry means more than 86,400,000 ms (24 hours) since recordRemoveAdsTime. When no time
        // was ever recorded, the default 0 makes this true; for example, a record made 25 hours
        // ago also counts as expired.
        return System.currentTimeMillis() - sharedPref.getLong("remove_ads_last", 0) > 86400000;
    }

    public final boolean isSurveyQuestionShown() {
        return sharedPref.getBoolean("iap_survey_question_show", false);
    }

    public final void setSurveyQuestionShown(boolean shown) {
        sharedPref.setBoolean("iap_survey_question_show", shown);
    }

    static {
        // Every accessor reads and writes this one store, so the keys must stay distinct within
        // it.
        IVivaSharedPref pref = VivaSharedPref.newInstance(VivaBaseApplication.getIns().getApplicationContext(), "iap_share_pref");
        Intrinsics.checkExpressionValueIsNotNull(pref, "VivaSharedPref.newInstan\u2026      SHARE_PREF_NAME\n  )");
        sharedPref = pref;
    }
}
