/*
 * Static helpers that build a fresh string map per call and send one named event through
 * UserBehaviourRouter. The enter and gallery-create events also go to the KaKa channel and to
 * AppsflyerRouter. The only state kept is a pair of timestamps for the splash cost, plus public
 * fields for the request code and page mode.
 */
package com.dordeno.vivacut.editor;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

/**
 * Editor Analytics Event Report
 */
public class EditorAnalytics {

    /**
     * Wall-clock milliseconds, zero until markSplashStart and markEditorEnter run;
     * reportSplashCost reads both.
     */
    private static long startTime, endTime;

    /**
     * Sent as text in reportEditorEnter, and zero until assigned.
     */
    public static int editorRequestCode;

    /**
     * How the editor page was reached (111 the demo project, 120 the normal load).
     */
    public static int pageAlphaMode;

    /**
     * Where the open project came from (Demo, Template, Other, My_draft), sent with every later
     * event.
     */
    public static void setProjectSource(String source) {
        HashMap<String, String> map = new HashMap<>();
        map.put("project_source", source);
        // A new map is built per call, and its entry is merged into the router's common parameters
        // rather than sent as an event.
        UserBehaviourRouter.addCommonParam(map);
    }

    public static void reportEditorEnter(String from) {
        // The same map goes to the KV and KaKa events and to Appsflyer under one event name, so
        // all three get identical from and requestcode values.
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        map.put("requestcode", editorRequestCode + "");
        UserBehaviourRouter.onKVEvent("Ve_Editor_Enter", map);
        UserBehaviourRouter.onKaKaEvent("Ve_Editor_Enter", map);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "Ve_Editor_Enter", map);
    }

    public static void reportTutorialClick() {
        HashMap<String, String> map = new HashMap<>();
        map.put("where", "editor_page");
        UserBehaviourRouter.onKVEvent("Ve_Tutorial_Click", map);
    }

    public static void markSplashStart() {
        startTime = System.currentTimeMillis();
    }

    public static void markEditorEnter() {
        endTime = System.currentTimeMillis();
    }

    public static void reportSplashCost() {
        // Example: splash start at 1000, editor enter at 1600 and this call at 2500 give
        // StartFromSplashCost 600 and EnterFromSplashCost 1500. If markEditorEnter never ran,
        // endTime is 0, so the first difference goes negative and is reported as 0. A clock set
        // back is clamped the same way.
        long beforeInitEngine = endTime - startTime;
        beforeInitEngine = beforeInitEngine < 0 ? 0 : beforeInitEngine;
        // Measured to now rather than to endTime, so it grows with any delay between entering and
        // reporting.
        long afterInitEngine = System.currentTimeMillis() - startTime;
        afterInitEngine = afterInitEngine < 0 ? 0 : afterInitEngine;
        HashMap<String, String> map = new HashMap<>();
        map.put("StartFromSplashCost", beforeInitEngine + "");
        map.put("EnterFromSplashCost", afterInitEngine + "");
        UserBehaviourRouter.onKVEvent("Dev_Event_Editor_Enter_From_Splash", map);
    }

    public static void reportBackgroundSelect(String code) {
        HashMap<String, String> map = new HashMap<>();
        // The code argument is passed through unchanged under backgroud_click.
        map.put("backgroud_click", code);
        UserBehaviourRouter.onKVEvent("VE_Backgroud_Select", map);
    }

    public static void reportBlurAdjust(String code) {
        HashMap<String, String> map = new HashMap<>();
        map.put("adjust", code);
        UserBehaviourRouter.onKVEvent("VE_Backgroud_Blur_Adjust", map);
    }

    public static void reportSaveFailed(int error) {
        HashMap<String, String> map = new HashMap<>();
        map.put("errorCode", String.valueOf(error));
        UserBehaviourRouter.onKVEvent("Ve_Editor_SaveProject_Fail", map);
    }

    public static void reportCreateNew(String how) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);
        UserBehaviourRouter.onKVEvent("VE_Create_New", map);
    }

    public static void reportGalleryEnterCreate(String from) {
        // Sent to the same three sinks as reportEditorEnter, without a request code.
        HashMap<String, String> map = new HashMap<>();
        map.put("from", from);
        UserBehaviourRouter.onKVEvent("Gallery_Enter_Create", map);
        UserBehaviourRouter.onKaKaEvent("Gallery_Enter_Create", map);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "Gallery_Enter_Create", map);
    }

    public static void reportGalleryEnterAdd() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourRouter.onKVEvent("Gallery_Enter_Add", map);
    }

    public static void reportLayersAmount(int count) {
        HashMap<String, String> map = new HashMap<>();
        map.put("layers_amount", String.valueOf(count));
        UserBehaviourRouter.onKVEvent("VE_Project_Finished_Layers_Amount", map);
    }

    public static void reportEditExit(boolean isDemo) {
        HashMap<String, String> map = new HashMap<>();
        // A demo exit is reported as demo, and any other as Not_Demo.
        map.put("which", isDemo ? "demo" : "Not_Demo");
        UserBehaviourRouter.onKVEvent("Edit_Exit", map);
    }

    public static void reportWatermarkClick() {
        HashMap<String, String> map = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Watermark_Click", map);
    }

    public static void reportFreeToUseConfig(boolean isOn) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", isOn ? "on" : "off");
        UserBehaviourRouter.onKVEvent("Config_Free_To_Use", map);
    }

    public static void reportExportProClick(String which, String from) {
        HashMap<String, String> map = new HashMap<>();
        // The which argument is stored under the key witch here, while reportExportProShow stores
        // its argument under which, so the two dialog events carry it under different keys.
        map.put("witch", which);
        map.put("from", from);
        UserBehaviourRouter.onKVEvent("Export_Pro_Used_dialog_Click", map);
    }

    public static void reportExportProShow(String which) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        UserBehaviourRouter.onKVEvent("Export_Pro_Used_dialog_Show", map);
    }

    public static void reportEngineQueueSize(int size) {
        // A size of zero or below sends nothing, so only non-empty queues are reported.
        if (size > 0) {
            HashMap<String, String> map = new HashMap<>();
            map.put("queueSize", size + "");
            UserBehaviourRouter.onKVEvent("Dev_Event_Engine_Task_QueueSize", map);
        }
    }

    public static void reportTemplateDataError(String requestUrl, String language, String country, String deviceInfo, String error) {
        // Parameter keys differ from argument names: country goes under countryCode, deviceInfo
        // under model and error under errorInfo.
        HashMap<String, String> map = new HashMap<>();
        map.put("requestUrl", requestUrl);
        map.put("language", language);
        map.put("countryCode", country);
        map.put("model", deviceInfo);
        map.put("errorInfo", error);
        UserBehaviourRouter.onKVEvent("Dev_Event_Template_Data_Monitor", map);
    }

    public static void reportKeyframeMove(String type, String where) {
        HashMap<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("where", where);
        UserBehaviourRouter.onKVEvent("VE_Animation_Keyframe_Move", map);
    }

    public static void reportGreenScreenCategoryClick(String category) {
        HashMap<String, String> map = new HashMap<>();
        map.put("Category", category);
        UserBehaviourRouter.onKVEvent("Gallery_Green_Screen_Category_Click", map);
    }
}
