/*
 * Builds string key-value maps that describe export-flow events and passes each map to one or more
 * reporting sinks: the user-behaviour router's KV and KaKa channels, the Appsflyer router, and the
 * export monitor. Every method is static and keeps no state; the caller passes in all event data,
 * and each call builds a new HashMap. The helpers formatResolution and formatFps turn numeric
 * export and frame-rate settings into labels, so one expType gives the same resolution label in
 * the start, succeed, cancel and failure events. ProjectExportManager.onError calls
 * reportExportFailed with its assembled error text.
 */
package com.dordeno.vivacut.editor.export;

import android.content.Context;
import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.core.monitor.report.MonitorReport;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;
import com.dordeno.vivacut.router.iap.IapRouter;
import com.dordeno.vivacut.editor.widget.rate.AppRateHelper;
import com.dordeno.vivacut.sns.share.ShareItemResources;
import com.dordeno.xiaoying.sdk.utils.EngineUtils;
import com.dordeno.xiaoying.sdk.utils.FileUtils;
import com.dordeno.xiaoying.sdk.utils.keyframe.QEngineInstance;

import java.util.HashMap;

public class ExportAnalytics {

    /**
     * Reports a press of the export button, with the pro features in use and the ids of
     * transitions, effects, filters, stickers and plugins. The same map goes to KV, KaKa and
     * Appsflyer; Appsflyer gets the application context from AppContextHolder, since this method
     * takes no context.
     */
    public static void reportExportButtonClick(
            boolean filter, boolean transfer, boolean advanceoverlay, boolean timeLimit,
            boolean glitch, boolean layerLimit,
            int layerNum,
            String transitionDefault,
            String transitionManual,
            String effect,
            String filterUsed,
            String sticker,
            String pluginName, boolean music, boolean sound, String type, String from) {

        HashMap<String, String> eventMap = new HashMap<>();

        // Collects one label per true flag, each followed by '+', in a fixed order: filter,
        // transition, overlay, time limit, glitch, layer limit, music, sound.
        final StringBuilder builder = new StringBuilder();
        if (filter) {
            builder.append("Pro_filter")
                    .append("+");
        }

        if (transfer) {
            builder.append("Pro_Transation")
                    .append("+");
        }

        if (advanceoverlay) {
            builder.append("高级叠加模式")
                    .append("+");
        }

        if (timeLimit) {
            builder.append("time_limit")
                    .append("+");
        }

        if (glitch) {
            builder.append("Glitch")
                    .append("+");
        }

        if (layerLimit) {
            builder.append("layer_limit")
                    .append("+");
        }
        if (music) {
            builder.append("Music")
                    .append("+");
        }
        if (sound) {
            builder.append("Sound_FX")
                    .append("+");
        }
        // Drops the trailing '+'. With filter and glitch set, the builder holds
        // "Pro_filter+Glitch+" and the result is "Pro_filter+Glitch". With no flag set, Pro_info
        // is still sent, as the empty string.
        String result = "";
        if (builder.length() > 0) {
            String orign = builder.toString();
            result = orign.substring(0, orign.length() - 1);
        }
        eventMap.put("Pro_info", result);

        eventMap.put("Transition_id", transitionDefault);
        eventMap.put("mannual_Transition", transitionManual);
        eventMap.put("Effect_id", effect);
        eventMap.put("Filter_id", filterUsed);
        eventMap.put("Sticker_id", sticker);
        eventMap.put("plugin_name", pluginName);
        eventMap.put("Project_Type", type);
        // The layer count is sent as decimal text, so 3 becomes "3".
        eventMap.put("added_layers", String.valueOf(layerNum));
        eventMap.put("from", from);

        UserBehaviourRouter.onKVEvent("VE_Export_Btn_Click", eventMap);
        UserBehaviourRouter.onKaKaEvent("VE_Export_Btn_Click", eventMap);

        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "VE_Export_Btn_Click", eventMap);
    }

    /**
     * Reports a tap in the export dialog and sends nothing when context is null. isDemo is written
     * here as "Demo" or "not_Demo", while the start, succeed, cancel and failure events write
     * "true" or "false".
     */
    public static void reportExportDialogClick(Context context,int expType, boolean bDemo, String projectType, String id, String category) {
        if (context == null) {
            return;
        }
        HashMap<String, String> eventMap = new HashMap<>();
        eventMap.put("resolution", formatResolution(expType));
        eventMap.put("isDemo", bDemo ? "Demo" : "not_Demo");
        eventMap.put("Project_Type", projectType);
        eventMap.put("template_ID", id);
        eventMap.put("category", category);

        UserBehaviourRouter.onKVEvent("Export_Dialog_Click", eventMap);
        UserBehaviourRouter.onKaKaEvent("Export_Dialog_Click", eventMap);
    }



    /**
     * Reports the start of an export to KV, KaKa and Appsflyer, and returns without reporting when
     * context is null.
     */
    static void reportExportStart(Context context, String prjPath,int expType, int duration, boolean bDemo, boolean bHardDec, boolean bHardEnc, String projectType, int fps,
                                  String userName, String tempName, String tempId, String tempCategory) {
        if (context == null) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("resolution", formatResolution(expType));
        // Clamps the duration to at least 1, so 0 or a negative value is sent as "1" and 42 is
        // sent as "42".
        params.put("project_duration", "" + Math.max(duration, 1));
        params.put("isDemo", bDemo + "");
        params.put("Project_Type", projectType);
        params.put("FPS", formatFps(fps));
        // Joins the hardware decode and encode flags with a bar, for example "true|false".
        params.put("enctype", bHardDec + "|" + bHardEnc);
        params.put("prjPath", prjPath);
        params.put("template_name", tempName);
        // A null or empty template name marks the export as coming from the editor, and any other
        // name marks it as a template export; the succeed, cancel and failure reports repeat this
        // rule.
        params.put("from", TextUtils.isEmpty(tempName) ? "edit" : "template");
        params.put("user_name",userName);
        params.put("template_ID",tempId);
        params.put("category",tempCategory);
        UserBehaviourRouter.onKVEvent("Export_Start", params);

        UserBehaviourRouter.onKaKaEvent("Export_Start", params);

        AppsflyerRouter.recordEvent(context.getApplicationContext(), "Export_Start", params);
    }

    /**
     * Turns a positive frame rate into text such as "30fps"; zero or a negative value gives a
     * fixed default label instead.
     */
    private static String formatFps(int fps) {
        return fps > 0 ? fps + "fps" : "默认";
    }

    /**
     * Reports a finished export. Besides the caller's values, it reads the exported file back: the
     * engine gives the file's duration and FileUtils gives its actual size, which is sent next to
     * predictSize.
     */
    static void reportExportSucceed(Context context, String exportPath, long timeConsume, long predictSize, int expType, int fixedDuration, boolean bDemo,
                                    String prjPath, String projectType, int fps, String userName, String tempName, String tempId, String tempCategory) {
        if (context == null) {
            return;
        }
        int fileDuration = EngineUtils.getVideoDuration(QEngineInstance.get().engine(), exportPath);
        HashMap<String, String> params = new HashMap<>();
        params.put("resolution", formatResolution(expType));
        params.put("predictfsize", "" + predictSize);
        params.put("actualfsize", "" + FileUtils.getFileSize(exportPath));
        params.put("expTimeUsage", "" + timeConsume);
        params.put("fileDuration", "" + fileDuration);
        params.put("project_duration", "" + Math.max(fixedDuration, 1));
        // Reads the static paused flag of VideoExportFragment at the moment this report runs.
        params.put("isBackground", "" + VideoExportFragment.isPaused);
        params.put("isDemo", "" + bDemo);
        params.put("FPS", formatFps(fps));
        params.put("Project_Type", projectType);
        params.put("prjPath", prjPath);
        params.put("template_name", tempName);
        params.put("from", TextUtils.isEmpty(tempName) ? "edit" : "template");
        params.put("user_name",userName);
        params.put("template_ID",tempId);
        params.put("category",tempCategory);
        UserBehaviourRouter.onKVEvent("Export_Succeed", params);

        UserBehaviourRouter.onKaKaEvent("Export_Succeed", params);

        // The monitor hears of the success after the KV and KaKa events and before Appsflyer.
        MonitorReport.ExportMonitor.exportSuccess();

        AppsflyerRouter.recordEvent(context.getApplicationContext(), "Export_Succeed", params);
    }

    /**
     * Reports a cancelled export through the KV channel only, then notifies the export monitor;
     * unlike start and succeed, it takes no context and has no null check.
     */
    static void reportExportCancel(int expType, int duration, boolean bDemo,
                                   String prjPath, int fps, String userName, String tempName, String tempId, String tempCategory) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resolution", formatResolution(expType));
        params.put("project_duration", "" + Math.max(duration, 1));
        params.put("isDemo", "" + bDemo);
        params.put("Project_Type", prjPath);
        params.put("FPS", formatFps(fps));
        params.put("template_name", tempName);
        params.put("from", TextUtils.isEmpty(tempName) ? "edit" : "template");
        params.put("user_name",userName);
        params.put("template_ID",tempId);
        params.put("category",tempCategory);
        UserBehaviourRouter.onKVEvent("Export_Cancel", params);

        MonitorReport.ExportMonitor.exportCancel();
    }

    /**
     * Reports a failed export through the KV channel and forwards the error code and message to
     * the export monitor.
     */
    static void reportExportFailed(int error, int expType, int duration, boolean bDemo, String errorMsg, long filesize,
                                   String projectType, String userName, String tempName, String tempId, String tempCategory) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resolution", formatResolution(expType));
        params.put("project_duration", "" + Math.max(duration, 1));
        params.put("errorCode", "" + error);
        params.put("filesizePredict", "" + filesize);
        // Only for error code 11, the map gains a notEnoughStorage entry that carries the
        // available storage as read by AppRateHelper.
        if (error == 11) {
            params.put("notEnoughStorage", "errorCode11 availableStorage=" + AppRateHelper.getAvailableStorage(AppContextHolder.getAppContext()));
        }
        params.put("errorMsg", errorMsg);
        params.put("isDemo", "" + bDemo);
        params.put("Project_Type", projectType);
        params.put("isBackground", "" + VideoExportFragment.isPaused);
        params.put("template_name", tempName);
        params.put("from", TextUtils.isEmpty(tempName) ? "edit" : "template");
        params.put("user_name",userName);
        params.put("projectId",tempId);
        params.put("category",tempCategory);
        UserBehaviourRouter.onKVEvent("Export_Failed", params);

        MonitorReport.ExportMonitor.exportFail(error, errorMsg);
    }

    /**
     * Reports a tap on the export-done screen. exportType 0 records play_click or pause_click
     * under thumbnail_click, depending on whether the cover was clicked; every other value maps to
     * a share_btn name. Each map therefore holds exactly one of those two keys, plus Project_Type.
     */
    static void reportExportSucceedClick(boolean isClickVideoCover, int exportType, String projectType) {
        HashMap<String, String> params = new HashMap<>();
        if (exportType == 0) {
            if (isClickVideoCover) {
                params.put("thumbnail_click", "play_click");
            } else {
                params.put("thumbnail_click", "pause_click");
            }
        } else if (exportType == 26) {
            params.put("share_btn", "youtube");
        } else if (exportType == 50) {
            params.put("share_btn", "tiktok");
        } else if (exportType == 28) {
            params.put("share_btn", "facebook");
        } else if (exportType == 31) {
            params.put("share_btn", "ins");
        } else if (exportType == 32) {
            params.put("share_btn", "whatsapp");
        } else if (exportType == 33) {
            params.put("share_btn", "messenger");
        } else if (exportType == 29) {
            params.put("share_btn", "twitter");
        } else if (exportType == 38) {
            params.put("share_btn", "line");
        } else if (exportType == 100) {
            params.put("share_btn", "more");
        } else {
            // Any exportType not listed above, for example 27, is sent as "other".
            params.put("share_btn", "other");
        }
        params.put("Project_Type", projectType);
        UserBehaviourRouter.onKVEvent("Export_Succeed_Click", params);
    }

    /**
     * Reports a tap on an SNS share. The SNS value is the localized string resource that
     * ShareItemResources gives for exportType; template id and category are IapRouter's current
     * values.
     */
    static void reportShareSns(int exportType) {
        HashMap<String, String> params = new HashMap<>();
        params.put("SNS", AppContextHolder.getAppContext().getString(ShareItemResources.getSnsNameRes(exportType)));
        params.put("template_ID", IapRouter.getTemplateId());
        params.put("category", IapRouter.getCategory());
        UserBehaviourRouter.onKVEvent("Share_SNS_Click", params);

        UserBehaviourRouter.onKaKaEvent("Share_SNS_Click", params);
    }

    /**
     * Reports only when the project has no clips: a count above zero returns at once, while 0 or a
     * negative count is sent as text.
     */
    static void reportZeroClipCount(int clipCountInProject) {
        if (clipCountInProject > 0) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("count", "" + clipCountInProject);
        UserBehaviourRouter.onKVEvent("Dev_Export_ClipCount_Zero", params);
    }

    /**
     * Sends the event with an empty map, so the event name alone carries the information.
     */
    public static void reportDoneHomeClick() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("Export_Done_Home_Click", params);
    }

    public static void reportProInfoDialogShow(String proInfo, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("Pro_info", proInfo);
        params.put("from", from);
        UserBehaviourRouter.onKVEvent("Export_Pro_Info_Dialog_Show", params);
    }

    public static void reportProInfoDialogClick(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        UserBehaviourRouter.onKVEvent("Export_Pro_Info_Dialog_Click", params);
    }

    public static void reportTikTokCallback(String vvcID, String callback) {
        HashMap<String, String> params = new HashMap<>();
        params.put("VVCID", vvcID);
        params.put("Callback", callback);
        UserBehaviourRouter.onKVEvent("Share_SNS_TikTok_Callback", params);
    }

    public static void reportRateGoodClick(String config) {
        HashMap<String, String> params = new HashMap<>();
        params.put("config", config);
        UserBehaviourRouter.onKVEvent("Rate_Good_Click", params);
    }

    /**
     * Maps export types to resolution labels: 1 to "720", 2 to "1080", 4 to "2K" and 5 to "4K".
     * Every other value, including 0 and 3, falls through to "480".
     */
    private static String formatResolution(int expType) {
        if (expType == 1) {
            return "720";
        } else if (expType == 2) {
            return "1080";
        } else if (expType == 4) {
            return "2K";
        } else if (expType == 5) {
            return "4K";
        }
        return "480";
    }
}
