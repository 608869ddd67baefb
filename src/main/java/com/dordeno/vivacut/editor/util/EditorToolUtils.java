/*
 * Reads and writes editor menu visibility flags kept in EditorPreferences, and combines app config
 * with purchase state to decide pro gating. Every flag getter falls back to true, so a tool shows
 * until disableFlagByCode has stored false for its key. Nothing in this class sets a flag back to
 * true, so a disabled flag stays off across launches unless other code writes it. The pro checks
 * read AppConfigRouter and IapRouter on every call and store nothing.
 */
package com.dordeno.vivacut.editor.util;

import com.dordeno.vivacut.router.app.config.AppConfigRouter;
import com.dordeno.vivacut.router.iap.IapRouter;

/**
 * Holds only static methods and no state; every value comes from the preference store or the
 * routers at call time.
 */
public class EditorToolUtils {

    //======Menu control 菜单显示
    public static boolean isClipTransformEnabled() {
        // The true default means a fresh install, or a key never written, shows the transform
        // tool.
        return EditorPreferences.getInstance().getBoolean("clip_transform_flag", true);
    }

    /**
     * Reads the same key with the same default as isClipTransformEnabled, so the two always return
     * the same value.
     */
    public static boolean isClipTransformFlagSet() {
        return EditorPreferences.getInstance().getBoolean("clip_transform_flag", true);
    }

    public static boolean isSubtitleMaskEnabled() {
        return EditorPreferences.getInstance().getBoolean("subtitle_mask_flag", true);
    }

    public static boolean isCollageMaskEnabled() {
        return EditorPreferences.getInstance().getBoolean("collage_mask_flag", true);
    }

    public static boolean isEffectGlitchEnabled() {
        return EditorPreferences.getInstance().getBoolean("effect_glitch_flag", true);
    }

    public static boolean isShowStickerEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_sticker_flag", true);
    }

    public static boolean isShowCollageSubglitchEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_collage_subglitch_flag", true);
    }

    public static boolean isShowCollageVolumeEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_collage_volume_flag", true);
    }

    public static boolean isShowClipAdjustEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_clip_adjust_flag", true);
    }

    public static boolean isShowSubtitleSubglitchEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_subtitle_subglitch_flag", true);
    }

    public static boolean isShowClipKeyFrameAnimatorEnabled() {
        // The key has two underscores before "flag"; disableFlagByCode writes the same spelling,
        // and any other writer has to match it exactly.
        return EditorPreferences.getInstance().getBoolean("show_clip_keyFrame_animator__flag", true);
    }

    public static boolean shouldShowUpgradePrompt() {
        // True only when the adjust-pro config is on and the user has not bought pro; with the
        // config off the prompt never shows, whatever the purchase state.
        return AppConfigRouter.isEditAdjustPro() && !IapRouter.isProUser();
    }

    /**
     * The adjust tools' curve is a pro tool when the adjust-pro config is on.
     */
    public static boolean isCurveProFeature() {
        return AppConfigRouter.isEditAdjustPro();
    }

    public static boolean isNotProUser() {
        return !IapRouter.isProUser();
    }

    public static boolean isShowCollageKeyframeAnimatorEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_collage_keyframe_animator_flag", true);
    }

    public static boolean isShowSubtitleKeyframeAnimatorEnabled() {
        return EditorPreferences.getInstance().getBoolean("show_subtitle_keyframe_animator_flag", true);
    }

    /**
     * Each code persists false for one flag, and unknown codes do nothing. Codes 25 and 30 both
     * clear clip_transform_flag. clip_speed_flag, clip_reverse_flag, and show_clip_volume_flag have no
     * getter in this class.
     */
    public static void disableFlagByCode(int code) {
        // Codes are compared in sequence and stop at the first match; each branch writes one key,
        // for example code 216 stores false under collage_mask_flag, after which
        // isCollageMaskEnabled returns false.
        if (code == 238) {
            EditorPreferences.getInstance().setBoolean("subtitle_mask_flag", false);
        } else if (code == 216) {
            EditorPreferences.getInstance().setBoolean("collage_mask_flag", false);
        } else if (code == 25) {
            // Whichever of the two codes arrives, both isClipTransformEnabled and
            // isClipTransformFlagSet then return false.
            EditorPreferences.getInstance().setBoolean("clip_transform_flag", false);
        } else if (code == 30) {
            EditorPreferences.getInstance().setBoolean("clip_transform_flag", false);
        } else if (code == 27) {
            EditorPreferences.getInstance().setBoolean("clip_speed_flag", false);
        } else if (code == 50) {
            EditorPreferences.getInstance().setBoolean("effect_glitch_flag", false);
        } else if (code == 28) {
            EditorPreferences.getInstance().setBoolean("clip_reverse_flag", false);
        } else if (code == 24) {
            EditorPreferences.getInstance().setBoolean("show_sticker_flag", false);
        } else if (code == 219) {
            EditorPreferences.getInstance().setBoolean("show_collage_subglitch_flag", false);
        } else if (code == 239) {
            EditorPreferences.getInstance().setBoolean("show_subtitle_subglitch_flag", false);
        } else if (code == 29) {
            EditorPreferences.getInstance().setBoolean("show_clip_volume_flag", false);
        } else if (code == 45) {
            EditorPreferences.getInstance().setBoolean("show_clip_keyFrame_animator__flag", false);
        } else if (code == 222) {
            EditorPreferences.getInstance().setBoolean("show_collage_keyframe_animator_flag", false);
        } else if (code == 240) {
            EditorPreferences.getInstance().setBoolean("show_subtitle_keyframe_animator_flag", false);
        } else if (code == 15) {
            EditorPreferences.getInstance().setBoolean("show_clip_adjust_flag", false);
        }
    }


    //======Menu control
}
