/*
 * Sends tutorial page user-behaviour events through UserBehaviourRouter.onKVEvent. Each event is a
 * fixed event name plus a map of string parameters, built fresh on each call.
 */
package com.ixnoria.cut.biz.tutorial.analytics;

import java.util.HashMap;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

public final class TutorialAnalytics {
    public static void onPageEnter() {
        // Page entry carries no parameters, so an empty map is passed.
        UserBehaviourRouter.onKVEvent("Tutorial_Page_New_Enter", new HashMap<>());
    }

    public static void onThumbnailClick(String category, String tutorialName, String from) {
        // HashMap accepts null values, so a null argument is stored under its key as null.
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        map.put("name", tutorialName);
        map.put("from", from);
        UserBehaviourRouter.onKVEvent("Tutorial_Page_New_Thumbnail_Click", map);
    }

    public static void onMoreClick(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        UserBehaviourRouter.onKVEvent("Tutorial_Page_New_More_Click", map);
    }

    public static void onCategorySlide(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("category", category);
        UserBehaviourRouter.onKVEvent("Tutorial_Page_New_Category_Slide", map);
    }
}
