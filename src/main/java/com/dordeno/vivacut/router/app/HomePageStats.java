/*
 * Holds two process-wide home page flags, whether the media source is ready and whether home has
 * been entered, and reports home page analytics events. HomePageEvents has a private constructor,
 * so the static events field is its only instance. Its flag accessors read and write the outer
 * static fields, and its report methods build a string map and send it through
 * UserBehaviourRouter.onKVEvent. Home page show and click events also go through onKaKaEvent. The
 * flags are plain statics, not volatile.
 */
package com.dordeno.vivacut.router.app;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;
import java.util.Map;

public final class HomePageStats {

    /**
     * Set only through setMediaSourceReady; reportHomeEnter copies its value into the enter event
     * as "true" or "false".
     */
    private static boolean mediaSourceReady;
    private static boolean homeEntered;


    /**
     * Shared events instance. HomePageEvents keeps no fields of its own, so every call through it
     * touches the outer statics.
     */
    public static final HomePageEvents events = new HomePageEvents();

    public static final class HomePageEvents {

        public final boolean isMediaSourceReady() {
            return HomePageStats.isMediaSourceReady();
        }

        public final boolean isHomeEntered() {
            return HomePageStats.isHomeEntered();
        }

        public final void setHomeEntered(boolean entered) {
            HomePageStats.setHomeEntered(entered);
        }

        /**
         * Sends the same map to both onKVEvent and onKaKaEvent; only this method and
         * reportHomePageClick use the second channel.
         */
        public final void reportHomePageShow(String type, String tab) {
            HashMap hashMap = new HashMap();
            hashMap.put("type", type);
            hashMap.put("tab", tab);
            UserBehaviourRouter.onKVEvent("Home_Page_Show", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Page_Show", hashMap);
        }

        public final void reportHomePageClick(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Home_Page_Click", hashMap);
            UserBehaviourRouter.onKaKaEvent("Home_Page_Click", hashMap);
        }

        public final void reportDraftDeleteConfirm(String from) {
            HashMap hashMap = new HashMap();
            hashMap.put("from", from);
            UserBehaviourRouter.onKVEvent("Home_Draft_Delete_Confirm", hashMap);
        }

        /**
         * Only the first call while homeEntered is false is reported. Later calls do nothing until
         * setHomeEntered(false). timeConsumed is sent as a decimal string, so 350 becomes "350".
         */
        public final void reportHomeEnter(long timeConsumed) {
            if (!isHomeEntered()) {
                // The flag is set before the map is built, so a repeat call made during this one
                // already sees home as entered.
                setHomeEntered(true);
                HashMap hashMap = new HashMap();
                hashMap.put("timeconsume", timeConsumed + "");
                HomePageEvents homePageEvents = HomePageStats.events;
                // Records whether the media source was ready at the moment of entry, as "true" or
                // "false".
                hashMap.put("SrcMediaReady", String.valueOf(homePageEvents.isMediaSourceReady()));
                UserBehaviourRouter.onKVEvent("Dev_Event_Home_Enter", hashMap);
            }
        }

        public final void reportTabClick(String tab) {
            // The map is typed here, while the other reports use a raw HashMap holding the same
            // kind of string values.
            HashMap<String, String> hashMap = new HashMap<>();
            hashMap.put("tab", tab);
            UserBehaviourRouter.onKVEvent("Home_Tab_Click", hashMap);
        }

        public final void reportVeTutorialClick() {
            HashMap hashMap = new HashMap();
            hashMap.put("where", "home_page");
            UserBehaviourRouter.onKVEvent("Ve_Tutorial_Click", hashMap);
        }

        public final void reportHomeBannerClick(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Home_Banner_Click", hashMap);

        }

        public final void reportHomeBannerSlide() {
            UserBehaviourRouter.onKVEvent("Home_Banner_Slide", new HashMap());
        }

        public final void reportHomeBannerShow(String name) {
            HashMap hashMap = new HashMap();
            hashMap.put("name", name);
            UserBehaviourRouter.onKVEvent("Home_Banner_Show", hashMap);

        }

        /**
         * The exit and enter focus events share the tab key and differ only in event name.
         */
        public final void reportAppExitTabFocus(String tab) {
            HashMap hashMap = new HashMap();
            hashMap.put("tab", tab);
            UserBehaviourRouter.onKVEvent("App_Exit_Tab_Focus", hashMap);
        }

        public final void reportAppEnterTabFocus(String tab) {
            HashMap hashMap = new HashMap();
            hashMap.put("tab", tab);
            UserBehaviourRouter.onKVEvent("App_Enter_Tab_Focus", hashMap);
        }

        /**
         * Private, so the static events field stays the only instance.
         */
        private HomePageEvents() {
        }
    }

    public static final boolean isMediaSourceReady() {
        return mediaSourceReady;
    }

    public static final boolean isHomeEntered() {
        return homeEntered;
    }

    public static final void setHomeEntered(boolean entered) {
        homeEntered = entered;
    }

    public static final void setMediaSourceReady(boolean ready) {
        mediaSourceReady = ready;
    }

    /**
     * Static shortcut to events.reportDraftDeleteConfirm, so callers need not go through the
     * events instance.
     */
    public static final void reportDraftDeleteConfirm(String from) {
        events.reportDraftDeleteConfirm(from);
    }

}
