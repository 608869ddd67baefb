/*
 * Each method builds a small string map and sends one named key-value event through
 * UserBehaviourRouter.onKVEvent.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;

import java.util.HashMap;

/**
 * Reports the choices on the export pro dialog and the green-screen category tabs.
 */
public final class EditorEventTracker {

    private EditorEventTracker() {
    }

    public static void onProDialogAction(String action, String projectType) {
        // The capacity matches the number of keys put.
        HashMap<String, String> params = new HashMap<>(2);
        params.put("action", action);
        params.put("project_type", projectType);
        UserBehaviourRouter.onKVEvent("VE_Export_Pro_Dialog_Action", params);
    }

    public static void onProDialogUserType(String userType) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("user_type", userType);
        UserBehaviourRouter.onKVEvent("VE_Export_Pro_Dialog_Show", params);
    }

    /**
     * For example, trackCategoryClick("x") sends VE_Green_Screen_Category_Click with {category=x}.
     */
    public static void trackCategoryClick(String category) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("category", category);
        UserBehaviourRouter.onKVEvent("VE_Green_Screen_Category_Click", params);
    }
}
