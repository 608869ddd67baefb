/*
 * Static helpers that report subtitle editing actions as analytics events. Each one builds a fresh
 * string map of its parameters and passes it, with a fixed event name, to
 * UserBehaviourRouter.onKVEvent. Events with no parameters send an empty map. Only trackTextAdded
 * also records its event through AppsflyerRouter. Nothing is stored between calls, so the methods
 * can be called in any order.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

/**
 * KV分析事件跟踪
 */
public class SubtitleEventTracker {

    /**
     * The same empty map and event name go to both routers, so the two records of one added text
     * match.
     */
    public static void trackTextAdded() {
        HashMap<String, String> hashMap = new HashMap<>();
        UserBehaviourRouter.onKVEvent("VE_Text_Add_Succeed", hashMap);
        AppsflyerRouter.recordEvent(AppContextHolder.getContext(), "VE_Text_Add_Succeed", hashMap);
    }

    public static void trackToolbarClick(String name) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        UserBehaviourRouter.onKVEvent("VE_Text_Toolbar_Click", hashMap);
    }

    public static void trackTextSelect(String how) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("how", how);
        UserBehaviourRouter.onKVEvent("VE_Text_Select", hashMap);
    }

    public static void trackDurationAdjust(String which) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("which", which);
        UserBehaviourRouter.onKVEvent("VE_Text_Duration_Adjust", hashMap);
    }

    /**
     * This and the other parameterless trackers pass a new empty map rather than null.
     */
    public static void trackTimelineMove() {
        UserBehaviourRouter.onKVEvent("VE_Text_Timeline_Move", new HashMap<>());
    }

    public static void trackScale() {
        UserBehaviourRouter.onKVEvent("VE_Text_Scale", new HashMap<>());
    }

    public static void trackMove() {
        UserBehaviourRouter.onKVEvent("VE_Text_Move", new HashMap<>());
    }

    public static void trackLock(String direction) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("direction", direction);
        UserBehaviourRouter.onKVEvent("VE_Text_Lock", hashMap);
    }

    public static void trackDelete(String how) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("how", how);
        UserBehaviourRouter.onKVEvent("VE_Text_Delete", hashMap);
    }

    public static void trackPadHide(String which) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("which", which);
        UserBehaviourRouter.onKVEvent("VE_Pad_hide", hashMap);
    }

    public static void trackFontDownload(String name) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        UserBehaviourRouter.onKVEvent("VE_Text_Font_Download", hashMap);
    }

    public static void trackFontClick(String name) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        UserBehaviourRouter.onKVEvent("VE_Text_Font_Click", hashMap);
    }

    /**
     * The color is sent as unsigned hex without leading zeros: opaque white, -1 (0xFFFFFFFF),
     * becomes "ffffffff", and 0 becomes "0".
     */
    public static void trackColorClick(int color) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("color", Integer.toHexString(color));
        UserBehaviourRouter.onKVEvent("VE_Text_Color_Click", hashMap);
    }

    /**
     * The stroke color uses the same hex form as trackColorClick, but under the key "strokeColor".
     */
    public static void trackStrokeColorClick(int strokeColor) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("strokeColor", Integer.toHexString(strokeColor));
        UserBehaviourRouter.onKVEvent("VE_Text_Stroke_Color_Click", hashMap);
    }

    public static void trackShadowSwitch(String click) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("click", click);
        UserBehaviourRouter.onKVEvent("VE_Text_Shadow_Switch", hashMap);
    }

    public static void trackStrokeThickness(String thickness) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("thickness", thickness);
        UserBehaviourRouter.onKVEvent("VE_Text_Stroke_Thickness_Click", hashMap);
    }

    /**
     * Sends the final font name, colors and stroke thickness in one event. The keys here are
     * snake_case ("stroke_color", "stroke_thickness"), unlike the camelCase key in
     * trackStrokeColorClick, so reports must read them separately. Both colors use the unsigned
     * hex form from Integer.toHexString.
     */
    public static void trackTextDone(String name, int color, int strokeColor, String thickness) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("name", name);
        hashMap.put("color", Integer.toHexString(color));
        hashMap.put("stroke_color", Integer.toHexString(strokeColor));
        hashMap.put("stroke_thickness", thickness);
        UserBehaviourRouter.onKVEvent("VE_Text_Done", hashMap);
    }


    /**
     * The event name is lowercase, unlike the other events, and the only parameter is the
     * subtitle's uniqueId.
     */
    public static void trackSubtitleDeleted(String uniqueId) {
        HashMap<String, String> hashMap = new HashMap<>();
        hashMap.put("uniqueId", uniqueId);
        UserBehaviourRouter.onKVEvent("ve_delete_subtitle", hashMap);
    }

    public static void trackFontDialogShown() {
        UserBehaviourRouter.onKVEvent("VE_Text_Font_Customised_Dialog_Show", new HashMap<>());
    }

    public static void trackFontAdded() {
        UserBehaviourRouter.onKVEvent("VE_Text_Font_Customised_Font_Added", new HashMap<>());
    }
}
