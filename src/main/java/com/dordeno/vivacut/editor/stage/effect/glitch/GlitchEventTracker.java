/*
 * Static helpers that each build a string map of event properties and send one named analytics
 * event through UserBehaviourRouter. Only the long-press event is also recorded through
 * AppsflyerRouter. The methods hold no state and can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.glitch;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public final class GlitchEventTracker {
    public static final GlitchEventTracker instance = new GlitchEventTracker();

    private GlitchEventTracker() {
    }

    /**
     * Every string argument is replaced by "" when null, so the long-press map never holds null
     * values, unlike the maps the other methods build.
     */
    public static final void trackLongPress(int duration, String from, String name, String ttid) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("duration", String.valueOf(duration));
        behaviourMap.put("from", from == null ? "" : from);
        behaviourMap.put("name", name == null ? "" : name);
        behaviourMap.put("TTID", ttid == null ? "" : ttid);
        UserBehaviourRouter.onKVEvent("VE_Glitch_Add_Long_Press", behaviourMap);
        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "VE_Glitch_Add_Long_Press", behaviourMap);
    }

    /**
     * The value is stored as given, so a null from is put into the map unchanged; the same holds
     * for the later methods.
     */
    public static final void trackAddClick(String from) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Glitch_Add_Click", behaviourMap);
    }

    public static final void trackAddAdjust(String from) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Glitch_Add_Adjust", behaviourMap);
    }

    public static final void trackDelete(String name, String from) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", name);
        behaviourMap.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Glitch_Delete", behaviourMap);
    }

    /**
     * The three download-status events share the name property and a Pro_or_not value of "PRO" or
     * "Not".
     */
    public static final void trackDownloadStart(String name, boolean isPro) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", name);
        behaviourMap.put("Pro_or_not", isPro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Effect_Download_Start", behaviourMap);
    }

    public static final void trackDownloadSuccess(String name, boolean isPro) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", name);
        behaviourMap.put("Pro_or_not", isPro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Effect_Download_Success", behaviourMap);
    }

    public static final void trackDownloadFailed(String name, boolean isPro) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", name);
        behaviourMap.put("Pro_or_not", isPro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Effect_Download_Failed", behaviourMap);
    }

    /**
     * Adds the error code and message, stored as given, to the common download properties.
     */
    public static final void trackDownloadError(String name, boolean isPro, String errorCode, String errorMsg) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", name);
        behaviourMap.put("Pro_or_not", isPro ? "PRO" : "Not");
        behaviourMap.put("errorCode", errorCode);
        behaviourMap.put("errorMsg", errorMsg);
        UserBehaviourRouter.onKVEvent("VE_Effect_Download_Error", behaviourMap);
    }

    /**
     * The category is sent under the key "name", not "category".
     */
    public static final void trackCategoryClick(String category) {
        HashMap behaviourMap = new HashMap<String, String>();
        behaviourMap.put("name", category);
        UserBehaviourRouter.onKVEvent("VE_Effect_Category_Click", behaviourMap);
    }
}
