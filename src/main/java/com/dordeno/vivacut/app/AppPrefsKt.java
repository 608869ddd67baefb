/*
 * Stores app flags and strings in the shared-preference file "app_sp": agreement choices, intro
 * display flags, share and score flags, the engine-log switch and pro info. The static top-level
 * functions all delegate to the single AppPrefs instance in prefs. Every AppPrefs accessor gets
 * the store through getSharedPref on each call, using the context holder's Application or
 * VivaApplication's instance. hasAcceptAgreementIfNeed combines two stored agreement flags with
 * the current build flavor to decide whether the user has finished the agreement step.
 */
package com.dordeno.vivacut.app;

import android.app.Application;
import android.content.Context;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.device.AppFlavor;
import com.dordeno.vivacut.router.device.DeviceUserRouter;
import com.vivavideo.mobile.component.sharedpref.IVivaSharedPref;
import com.vivavideo.mobile.component.sharedpref.VivaSharedPref;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

public final class AppPrefsKt {
    /**
     * Shared AppPrefs instance; the null DefaultConstructorMarker only routes the call to the
     * private constructor.
     */
    public static final AppPrefsKt.AppPrefs prefs = new AppPrefsKt.AppPrefs((DefaultConstructorMarker)null);

    /**
     * True unless the flavor requires the agreement and the user has not both selected and
     * accepted it.
     */
    public static final boolean hasAcceptAgreementIfNeed() {
        return prefs.hasAcceptAgreementIfNeed();
    }

    public static final boolean hasNewSelectAgreement() {
        return prefs.hasNewSelectAgreement();
    }

    public static final boolean isEnableEngLogAll() {
        return prefs.isEnableEngLogAll();
    }

    public static final boolean isFuncIntroShow() {
        return prefs.isFuncIntroShow();
    }

    public static final boolean isFuncIntroShowStart() {
        return prefs.isFuncIntroShowStart();
    }

    public static final void setFuncIntroShow(boolean value) {
        prefs.setFuncIntroShow(value);
    }

    public static final void setFuncIntroShowStart(boolean value) {
        prefs.setFuncIntroShowStart(value);
    }

    public static final String getProInfo() {
        return prefs.getProInfo();
    }

    public static final void setProInfo(String proInfo) {
        prefs.setProInfo(proInfo);
    }

    public static final void setHasAcceptAgreement(boolean value) {
        prefs.setHasAcceptAgreement(value);
    }

    public static final void setNewSelectAgreement(boolean value) {
        prefs.setNewSelectAgreement(value);
    }

    public static final class AppPrefs {
        private AppPrefs() {
        }

        public AppPrefs(DefaultConstructorMarker marker) {
            this();
        }

        /**
         * Falls back to VivaApplication.getAppInstance when AppContextHolder has no app yet. The
         * not-null check throws if newInstance returns null, so callers always get a store.
         */
        public final IVivaSharedPref getSharedPref() {
            Application application = AppContextHolder.getApp();
            IVivaSharedPref sharedPref = VivaSharedPref.newInstance((Context)(application == null ? VivaApplication.getAppInstance() : application), "app_sp");
            Intrinsics.checkExpressionValueIsNotNull(sharedPref, "VivaSharedPref.newInstance(ins, \"app_sp\")");
            return sharedPref;
        }

        /**
         * Defaults to false, so a fresh install counts as not yet accepted.
         */
        public final boolean hasAcceptAgreement() {
            return this.getSharedPref().getBoolean("has_accept_agreement", false);
        }

        public final void setHasAcceptAgreement(boolean value) {
            this.getSharedPref().setBoolean("has_accept_agreement", value);
        }

        public final boolean hasNewSelectAgreement() {
            return this.getSharedPref().getBoolean("new_has_select_agreement", false);
        }

        public final void setNewSelectAgreement(boolean value) {
            this.getSharedPref().setBoolean("new_has_select_agreement", value);
        }

        /**
         * Only VideStar (exact match) and Domestic (case-insensitive match) check the stored
         * flags; any other flavor returns true whatever is stored. Example: flavor "domestic",
         * new-select true, accepted false gives false.
         */
        public final boolean hasAcceptAgreementIfNeed() {
            String flavor = DeviceUserRouter.getCurrentFlavor();
            boolean accepted = true;
            // only these flavors ask for the agreement
            if (Intrinsics.areEqual(AppFlavor.VideStar.getFlavor(), flavor) || StringsKt.equals(AppFlavor.Domestic.getFlavor(), flavor, true)) {
                // Both flags must be set; either one missing is enough to report not accepted.
                if (!this.hasNewSelectAgreement() || !this.hasAcceptAgreement()) {
                    accepted = false;
                }
            }
            return accepted;
        }

        public final boolean hasShareToFriend() {
            return this.getSharedPref().getBoolean("new_has_share_to_friend", false);
        }

        public final void setShareToFriend(boolean value) {
            this.getSharedPref().setBoolean("new_has_share_to_friend", value);
        }

        public final boolean hasToScore() {
            return this.getSharedPref().getBoolean("has_to_score", false);
        }

        public final void setToScore(boolean value) {
            this.getSharedPref().setBoolean("has_to_score", value);
        }

        /**
         * Engine logging is off until something stores true under this key.
         */
        public final boolean isEnableEngLogAll() {
            return this.getSharedPref().getBoolean("sp_enable_englog_all", false);
        }

        public final void setEnableEngLogAll(boolean value) {
            this.getSharedPref().setBoolean("sp_enable_englog_all", value);
        }

        /**
         * Returns "" when nothing is stored; the check throws if the store returns null instead.
         */
        public final String getProInfo() {
            String proInfo = this.getSharedPref().getString("sp_pro_info", "");
            Intrinsics.checkExpressionValueIsNotNull(proInfo, "getSharedPref().getString(SP_PRO_INFO, \"\")");
            return proInfo;
        }

        public final void setProInfo(String proInfo) {
            // Throws on a null argument before anything is written, so the stored value is never
            // null.
            Intrinsics.checkParameterIsNotNull((Object)proInfo, "proInfo");
            this.getSharedPref().setString("sp_pro_info", proInfo);
        }

        public final void setFuncIntroShow(boolean value) {
            this.getSharedPref().setBoolean("func_intro_show", value);
        }

        /**
         * Shares its key with setFuncIntroShow and defaults to false; the "start" flag below is
         * stored under a separate key.
         */
        public final boolean isFuncIntroShow() {
            return this.getSharedPref().getBoolean("func_intro_show", false);
        }

        public final void setFuncIntroShowStart(boolean value) {
            this.getSharedPref().setBoolean("func_intro_show_start", value);
        }

        public final boolean isFuncIntroShowStart() {
            return this.getSharedPref().getBoolean("func_intro_show_start", false);
        }
    }
}
