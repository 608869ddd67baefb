/*
 * Builds string-keyed parameter maps for transition analytics events and sends each one to the
 * user-behaviour router. The click and apply events are also recorded through the Appsflyer router
 * with the application context. Template ids are sent as hex strings. The pro flag becomes
 * "yes"/"no" for apply events and "PRO"/"Not" for the download and caller-named events.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.template.TemplateService;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class TransitionAnalytics {

    /**
     * Logs a transition click with the id in hex and the caller's TTID; for example, 255 is sent
     * as "ff", and a negative id gives its 16-digit two's-complement hex form.
     */
    static void logClickEvent(long templateId, String ttid) {
        HashMap<String, String> params = new HashMap<>();
        // Any exception while filling the map is swallowed, so the event is still sent with
        // whatever entries were added before it.
        try {
            params.put("name", Long.toHexString(templateId));
            params.put("TTID", ttid);
        } catch (Exception ignore) {
        }
        UserBehaviourRouter.onKVEvent("VE_Transition_Click", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "VE_Transition_Click", params);
    }

    /**
     * The TTID is looked up by id from the template service. If that lookup throws, the hex name
     * is already in the map and only TTID is missing. apply_all and PRO_or_Not are added after the
     * try block, so they are always present.
     */
    static void logApplyEvent(long templateId, boolean applyAll, boolean pro) {
        HashMap<String, String> params = new HashMap<>();
        try {
            params.put("name", Long.toHexString(templateId));
            params.put("TTID", TemplateService.getInstance().getTtidById(templateId));
        } catch (Exception ignore) {
        }

        params.put("apply_all", applyAll ? "yes" : "no");
        params.put("PRO_or_Not", pro ? "yes" : "no");
        UserBehaviourRouter.onKVEvent("VE_Transition_Apply", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "VE_Transition_Apply", params);
    }

    /**
     * Download start, success, failed and error events carry the source name and a "PRO" or "Not"
     * flag, and go only to the user-behaviour router.
     */
    public static void logDownloadStart(String from, boolean pro) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", from);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Transition_Download_Start", params);
    }

    /**
     * The caller chooses the event key; logProTemplateEvent and logProCategoryEvent build an
     * identical name and flag map for their keys.
     */
    public static void logProEvent(String templateId, boolean pro, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", templateId);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent(event, params);
    }

    public static void logDownloadSuccess(String from, boolean pro) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", from);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Transition_Download_Success", params);
    }

    public static void logProTemplateEvent(String templateId, boolean pro, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", templateId);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent(event, params);
    }

    public static void logDownloadFailed(String from, boolean pro) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", from);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent("VE_Transition_Download_Failed", params);
    }

    public static void logProCategoryEvent(String templateId, boolean pro, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", templateId);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        UserBehaviourRouter.onKVEvent(event, params);
    }

    /**
     * The error code and message are stored as given, alongside the usual name and pro flag.
     */
    public static void logDownloadError(String from, boolean pro, String errorCode, String errorMsg) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", from);
        params.put("Pro_or_not", pro ? "PRO" : "Not");
        params.put("errorCode", errorCode);
        params.put("errorMsg", errorMsg);
        UserBehaviourRouter.onKVEvent("VE_Transition_Download_Error", params);
    }

    /**
     * Category clicks send only the category name.
     */
    public static void logCategoryClick(String categoryName) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", categoryName);
        UserBehaviourRouter.onKVEvent("VE_Transition_Category_Click", params);
    }

    /**
     * Sends a single name parameter under whatever event key the caller passes.
     */
    public static void logNamedEvent(String name, String event) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        UserBehaviourRouter.onKVEvent(event, params);
    }
}
