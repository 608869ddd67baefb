/*
 * Reports editor actions as analytics events. Each method builds a fresh string map of properties
 * and sends it under a fixed event name through UserBehaviourRouter. Most methods choose between a
 * sticker and an overlay event name by isSticker, so one call serves both stages. reportOverlayAdd
 * also records the same event with AppsflyerRouter. The mask methods share maskShapeName to turn a
 * numeric shape into a label, and no state is kept between calls.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import android.text.TextUtils;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.router.app.ub.UserBehaviourRouter;
import com.dordeno.vivacut.router.appsflyer.AppsflyerRouter;

import java.util.HashMap;

public class CollageEventTracker {

    public static void reportOverlayAdd(String format, int layers) {
        HashMap<String, String> map = new HashMap<>();
        map.put("format", format);
        // layers is recorded only when format is exactly "video"; for example, ("video", 3) gives
        // {format=video, layers=3} and ("pic", 3) gives {format=pic}.
        if ("video".equals(format)) {
            map.put("layers", String.valueOf(layers));
        }

        UserBehaviourRouter.onKVEvent("VE_Overlay_Add_Succeed", map);
        // The same event name and the same map go to both trackers.
        AppsflyerRouter.recordEvent(AppContextHolder.getAppContext(), "VE_Overlay_Add_Succeed", map);
    }

    public static void reportSelect(String how, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);

        // isSticker picks the VE_Sticker_ name, and otherwise the VE_Overlay_ name is used; most
        // methods below follow this pattern.
        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Select" : "VE_Overlay_Select", map);
    }

    public static void reportDurationAdjust(String which, String format, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("which", which);
        map.put("format", format);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Duration_Adjust" : "VE_Overlay_Duration_Adjust", map);
    }

    public static void reportTimelineMove(String format, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("format", format);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Timeline_Move" : "VE_Overlay_Timeline_Move", map);
    }

    public static void reportScale(boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();

        // When there are no properties, an empty map is sent, never null.
        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Scale" : "VE_Overlay_Scale", map);
    }

    public static void reportMove(boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Move" : "VE_Overlay_Move", map);
    }

    public static void reportLock(String direction, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("direction", direction);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Lock" : "VE_Overlay_Lock", map);
    }

    public static void reportDelete(String how, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("how", how);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Delete" : "VE_Overlay_Delete", map);
    }

    public static void reportToolbarClick(String tools, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tools", tools);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Toolbar_Click" : "VE_Overlay_Toolbar_Click", map);
    }

    public static void reportBlendingClick(long name, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        // name is sent as lowercase hex without a prefix; for example, 255 becomes "ff", and -1
        // becomes "ffffffffffffffff" because a negative value gives its two's complement form.
        map.put("name", Long.toHexString(name));

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Blending_Click" : "VE_Overlay_Blending_Click", map);
    }

    public static void reportBlendingChosen(long name, String opacity, boolean isPro, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", Long.toHexString(name));
        map.put("opacity", opacity);
        // PRO_or_Not is always "yes" or "no".
        map.put("PRO_or_Not", isPro ? "yes" : "no");

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Blending_Choosed" : "VE_Overlay_Blending_Choosed", map);
    }

    public static void reportOpacityChosen(String opacity, boolean isSticker) {
        HashMap<String, String> map = new HashMap<>();
        map.put("opacity", opacity);

        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Opacity_Choosed" : "VE_Overlay_Opacity_Choosed", map);
    }

    public static void reportMuteSwitch(String status) {
        HashMap<String, String> map = new HashMap<>();
        map.put("status", status);

        // Overlay only: this method has no sticker variant and takes no isSticker flag.
        UserBehaviourRouter.onKVEvent("VE_Overlay_Mute_Switch", map);
    }

    public static void reportChromaTools(String tools) {
        HashMap<String, String> map = new HashMap<>();
        map.put("tools", tools);

        UserBehaviourRouter.onKVEvent("VE_Chroma_Tools_Click", map);
    }

    public static void reportChromaPickerMove() {
        HashMap<String, String> map = new HashMap<>();

        UserBehaviourRouter.onKVEvent("VE_Chroma_Picker_Move", map);
    }

    public static void reportChromaAccuracyAdjust() {
        HashMap<String, String> map = new HashMap<>();

        UserBehaviourRouter.onKVEvent("VE_Chroma_Accuracy_Adjust", map);
    }

    /**********************Mask********************* */
    public static void reportMaskTools(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        // The same label from maskShapeName is used by all six mask events.
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Tools_Click", map);
    }

    public static void reportMaskMove(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Move", map);
    }

    public static void reportMaskRotate(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Rotate", map);
    }

    public static void reportMaskScale(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Scale", map);
    }

    public static void reportMaskBlur(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Blur_Adjust", map);
    }

    public static void reportMaskRectangleWidth(int shape, boolean isOpposite) {
        HashMap<String, String> map = new HashMap<>();
        map.put("name", maskShapeName(shape, isOpposite));

        UserBehaviourRouter.onKVEvent("VE_Mask_Rectangle_Width", map);
    }

    public static void reportCollagePopNull(String engineId) {
        HashMap<String, String> map = new HashMap<>();
        // engineId is passed through unchanged.
        map.put("engineId", engineId);
        UserBehaviourRouter.onKVEvent("REPORT_COLLAGE_POP_NULL", map);
    }
    /**
     * Maps shapes 0 to 4 to none, line, mirror, radius and rectangle; any other value gives an
     * empty string.
     */
    private static String maskShapeName(int shape, boolean isOpposite) {
        String maskName;
        if (shape == 0) {
            maskName = "none";
        } else if (shape == 1) {
            maskName = "line";
        } else if (shape == 2) {
            maskName = "mirror";
        } else if (shape == 3) {
            maskName = "radius";
        } else if (shape == 4) {
            maskName = "rectangle";
        } else {
            maskName = "";
        }

        // The -opposite suffix is added only for shapes 1 to 4; for example, (3, true) gives
        // "radius-opposite", (0, true) stays "none" and (7, true) stays "".
        if (isOpposite && shape != 0 && !TextUtils.isEmpty(maskName)) {
            maskName += "-opposite";
        }
        return maskName;
    }

    /**********************Mask********************* */

    public static void reportCopy(boolean isSticker) {
        // The empty map is created inline, just as in reportVolumeAdjust below.
        UserBehaviourRouter.onKVEvent(isSticker ? "VE_Sticker_Copy" : "VE_Overlay_Copy", new HashMap<>());
    }

    public static void reportVolumeAdjust() {
        UserBehaviourRouter.onKVEvent("VE_Overlay_Volume_Adjust", new HashMap<>());
    }

    public static void reportReplace(String original, String target) {
        HashMap<String, String> map = new HashMap<>();
        // The keys differ in case, Target_type and original_type, and are sent exactly as written.
        map.put("Target_type", target);
        map.put("original_type", original);

        UserBehaviourRouter.onKVEvent("VE_Overay_Replace", map);
    }
}
