/*
 * Reports editor user actions as analytics events. Each method builds a new string-to-string map
 * from its arguments and sends it to UserBehaviourRouter under a fixed event name. Six clip events
 * (click, trim, split, tools, filter apply and transform) also send the same name and map to
 * AppsflyerRouter, using the application context from AppContextHolder. All methods are static and
 * share no state, so they can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.clipedit;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class ClipEventTracker {

    /**
     * Track clip click event.
     */
    public static void trackClipClick() {
        // The event is sent with an empty map; the capacity of 1 only sizes the table.
        HashMap<String, String> params = new HashMap<>(1);
        UserBehaviourRouter.onKVEvent("VE_Clip_Click", params);
        // The same map and event name go to both sinks, so the two reports carry identical keys.
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Click", params);
    }

    /**
     * Track trim click event.
     */
    public static void trackClipTrim(String which) {
        HashMap<String, String> params = new HashMap<>(1);
        // which is stored as given, and HashMap accepts a null value, so a null argument is passed
        // on rather than rejected.
        params.put("which", which);
        UserBehaviourRouter.onKVEvent("VE_Clip_Trim", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Trim", params);
    }

    /**
     * Track split click event.
     */
    public static void trackClipSplit(String which) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("which", which);
        UserBehaviourRouter.onKVEvent("VE_Clip_Split", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Split", params);
    }

    /**
     * Track clip tools click event.
     */
    public static void trackClipToolsClick(String name) {
        HashMap<String, String> params = new HashMap<>(1);
        params.put("name", name);
        UserBehaviourRouter.onKVEvent("VE_Clip_Tools_Click", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Tools_Click", params);
    }

    /**
     * Track filter apply event.
     */
    public static void trackFilterApply(String opacity, String ttid, String filterName, Boolean applyAll, boolean isPro) {
        HashMap<String, String> params = new HashMap<>(3);
        params.put("opacity", opacity);
        params.put("TTID", ttid);
        params.put("filter_name", filterName);
        // applyAll is a boxed Boolean that is unboxed here, so null throws NullPointerException
        // before anything is sent. true maps to yes and false to no.
        params.put("apply_all", applyAll ? "yes" : "no");
        params.put("PRO_or_Not", isPro ? "yes" : "no");
        UserBehaviourRouter.onKVEvent("VE_Clip_Filter_apply", params);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Filter_apply", params);
    }

    /**
     * Track canvas change complete event.
     */
    public static void trackCanvasChangeComplete(String ratio) {
        // Unlike the five clip events above, this event goes only to UserBehaviourRouter.
        HashMap<String, String> params = new HashMap<>(1);
        params.put("ratio", ratio);
        UserBehaviourRouter.onKVEvent("VE_Canvas_Change_Complete", params);
    }

    /**
     * Track rate dialog appearance event.
     */
    public static void trackRateDialogShow(String from) {
        HashMap<String, String> params = new HashMap<>(1);
        // The same from key appears in the show, click and submit rate events.
        params.put("from", from);
        UserBehaviourRouter.onKVEvent("Rate_Dialog_Show", params);
    }

    /**
     * Track rate dialog click event.
     */
    public static void trackRateDialogClick(String which, String from) {
        HashMap<String, String> params = new HashMap<>(2);
        params.put("which", which);
        params.put("from", from);
        UserBehaviourRouter.onKVEvent("Rate_Dialog_Click", params);
    }

    /**
     * Track rate dialog submit click event.
     */
    public static void trackRateDialogSubmit(int starAmount, String from) {
        HashMap<String, String> params = new HashMap<>(2);
        // The star count is sent as its decimal string, so 4 becomes "4".
        params.put("star_amount", String.valueOf(starAmount));
        params.put("from", from);
        UserBehaviourRouter.onKVEvent("Rate_Dialog_Submit_Click", params);
    }

    /**
     * Track click Create_New event.
     */
    public static void trackMovieCreateNew() {
        HashMap<String, String> params = new HashMap<>(1);
        // The event has no parameters; its name alone identifies it.
        UserBehaviourRouter.onKVEvent("My_Movie_Create_New", params);
    }

    /**
     * Track click Edit_Draft event.
     */
    public static void trackMovieEditDraft() {
        HashMap<String, String> params = new HashMap<>(1);
        UserBehaviourRouter.onKVEvent("My_Movie_Edit_Draft", params);
    }

    /**
     * Track clip transform event.
     */
    public static void trackClipTransform(String name) {
        HashMap<String, String> params = new HashMap<>();
        params.put("name", name);
        UserBehaviourRouter.onKVEvent("VE_Clip_Transform", params);
        // Transform is the sixth event that also goes to AppsflyerRouter; the zoom event below
        // does not.
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Clip_Transform", params);
    }

    /**
     * Track zoom button click event.
     */
    public static void trackClipTransformZoom(String where) {
        HashMap<String, String> params = new HashMap<>();
        params.put("where", where);
        UserBehaviourRouter.onKVEvent("VE_Clip_Transform_Zoom", params);
    }

    /**
     * Track filter normal apply choice event.
     */
    public static void trackClipFilterNormalApplyChoose(String choose) {
        HashMap<String, String> params = new HashMap<>();
        params.put("choose", choose);
        UserBehaviourRouter.onKVEvent("VE_Clip_Filter_Normal_Apply_Choose", params);
    }

    /**
     * Same shape as the filter choice event above: key choose, but sent under the transition event
     * name.
     */
    public static void trackTransitionNormalApplyChoose(String choose) {
        HashMap<String, String> params = new HashMap<>();
        params.put("choose", choose);
        UserBehaviourRouter.onKVEvent("VE_Transition_Normal_Apply_Choose", params);
    }


    /**
     * Track clip edit adjust event.
     */
    public static void trackClipEditAdjust(String which, String from) {
        HashMap<String, String> params = new HashMap<>();
        params.put("which", which);
        params.put("from", from);
        UserBehaviourRouter.onKVEvent("VE_Clip_Edit_Adjust", params);
    }

    /**
     * Track clip speed event.
     */
    public static void trackClipSpeed(String speed) {
        HashMap<String, String> params = new HashMap<>();
        params.put("speed", speed);
        UserBehaviourRouter.onKVEvent("VE_Clip_Speed", params);
    }

    /**
     * Track clip speed check event.
     */
    public static void trackClipSpeedCheck(String oldSpeed) {
        HashMap<String, String> params = new HashMap<>();
        // oldSpeed holds the caller's string unchanged; no parsing or formatting happens here.
        params.put("oldSpeed", oldSpeed);
        UserBehaviourRouter.onKVEvent("VE_Clip_Speed_Check", params);
    }

    /**
     * Track keyframe add event.
     */
    public static void trackClipKeyframeAdd(String how) {
        HashMap<String, String> params = new HashMap<>();
        // The key is the capitalised How, as written, unlike the lowercase keys used elsewhere.
        params.put("How", how);
        UserBehaviourRouter.onKVEvent("VE_Clip_Keyframe_Add", params);
    }

    /**
     * Track keyframe delete event.
     */
    public static void trackClipKeyframeDelete() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Clip_Keyframe_Delete", params);
    }

    /**
     * Track keyframe focus event.
     */
    public static void trackClipKeyframeFocus() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Clip_Keyframe_Focus", params);
    }

    /**
     * Track end film delete dialog click event.
     */
    public static void trackMovieEndDeleteClick(String click) {
        HashMap<String, String> params = new HashMap<>();
        // click receives the title text that ClipEndManager resolves from the share platform's
        // title resource.
        params.put("click",click);
        UserBehaviourRouter.onKVEvent("Movie_End_Delete_Click", params);
    }

    /**
     * Track end film delete dialog show event.
     */
    public static void trackMovieEndDeleteDialogShow() {
        HashMap<String, String> params = new HashMap<>();
        // ClipEndManager calls this each time its share dialog opens, including reopens after an
        // error or a cancel.
        UserBehaviourRouter.onKVEvent("Movie_End_Delete_Dialog_Show", params);
    }

    /**
     * Track reverse click event.
     */
    public static void trackReverseClick() {
        // The four reverse events carry no parameters and are told apart only by their event
        // names.
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Reverse_Click", params);
    }

    /**
     * Track reverse transcoding event.
     */
    public static void trackReverseTranscoding() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Reverse_Transcoding", params);
    }

    /**
     * Track reverse transcoding cancel event.
     */
    public static void trackReverseTranscodingCancel() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Reverse_Transcoding_Cancel", params);
    }

    /**
     * Track reverse transcoding failed event.
     */
    public static void trackReverseTranscodingFailed() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Reverse_Transcoding_Failed", params);
    }

    /**
     * Track ClipBean null event.
     */
    public static void trackClipBeanNull(String engineId) {
        HashMap<String, String> params = new HashMap<>();
        params.put("engineId", engineId);
        UserBehaviourRouter.onKVEvent("VE_Clip_Bean_Null", params);
    }

    /**
     * Track clip volume adjust event.
     */
    public static void trackClipVolumeAdjust() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Clip_Volume_Adjust", params);
    }

    /**
     * Track Rate_Dialog_Click_New event.
     */
    public static void trackRateDialogClickNew(String which) {
        HashMap<String, String> params = new HashMap<>();
        params.put("which", which);
        // Unlike trackRateDialogClick, this event has only the which key and no from key.
        UserBehaviourRouter.onKVEvent("Rate_Dialog_Click_New", params);
    }

    /**
     * Track clip replace event.
     */
    public static void trackClipReplace(String originalType, String targetType) {
        HashMap<String, String> params = new HashMap<>();
        // Arguments arrive as original then target. The order in which they are put into the
        // HashMap does not change the report.
        params.put("Target_type", targetType);
        params.put("original_type", originalType);
        UserBehaviourRouter.onKVEvent("VE_Clip_Replace", params);
    }

    /**
     * Track material page exit event.
     *
     * @param entrance key under which the status is reported
     * @param isEmpty is page empty
     */
    public static void trackMaterialPageExitStatus(String entrance, boolean isEmpty) {
        HashMap<String, String> params = new HashMap<>(1);
        // The key is the caller's entrance rather than a fixed name, so each entrance reports
        // under its own key. For example, entrance "sticker" with isEmpty true gives
        // {sticker=empty}.
        params.put(entrance, isEmpty ? "empty" : "not");
        UserBehaviourRouter.onKVEvent("VE_Material_Page_Exit_Status", params);
    }

    /**
     * Track preview setting button click event.
     */
    public static void trackPreviewSettingBtnClick() {
        HashMap<String, String> params = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Preview_Setting_Btn_Click", params);
    }

    /**
     * Resolution and fps go into one event, so the chosen pair is reported together.
     */
    public static void trackPreviewSettingChoose(String resolution, String fps) {
        HashMap<String, String> params = new HashMap<>();
        params.put("resolution", resolution);
        params.put("fps", fps);
        UserBehaviourRouter.onKVEvent("VE_Preview_Setting_Choose", params);
    }
}
