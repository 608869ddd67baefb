/*
 * Keeps a single "coupon received" flag in the "iap_share_pref" preference file, read and written
 * through the shared instance. The static block opens the file when the class first loads, so
 * VivaBaseApplication.getIns() must already return the application by then.
 */
package com.dordeno.vivacut.iap.util;

import android.app.Application;

import com.dordeno.mobile.component.utils.VivaBaseApplication;
import com.vivavideo.mobile.component.sharedpref.IVivaSharedPref;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

public final class CouponPrefs {

    private static final IVivaSharedPref prefs;

    public static final CouponPrefs instance = new CouponPrefs();

    public final boolean isCouponReceived() {
        // Reads false until the flag has been set.
        return prefs.getBoolean("share_pre_is_received_coupon", false);
    }

    public final void setCouponReceived(boolean isReceived) {
        prefs.setBoolean("share_pre_is_received_coupon", isReceived);
    }

    static {
        Application application = VivaBaseApplication.getIns();
        IVivaSharedPref sharedPref = VivaSharedPref.newInstance(application.getApplicationContext(), "iap_share_pref");
        prefs = sharedPref;
    }

    private CouponPrefs() {
    }
}
