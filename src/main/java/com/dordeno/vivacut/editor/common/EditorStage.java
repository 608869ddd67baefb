package com.dordeno.vivacut.editor.common;

import java.util.Locale;

/**
 * The editor's stages: the base toolbar, the clip and effect stages it opens, and UNKNOWN.
 */
public enum EditorStage {
    BASE,
    CLIP_EDIT,
    CLIP_ADJUST,
    CLIP_ADJUST_QRCODE,
    CLIP_FILTER,
    CLIP_PREVIEWSETTING,
    CLIP_RATIO,
    CLIP_TRANSFORM,
    CLIP_MOTION_TILE,
    CLIP_KEY_FRAME_ANIMATOR,
    EASE_CURVE_SELECTE,
    BACKGROUND,
    EDIT_MODE_SELECTED,
    EDIT_MODE_TEMPLATE,
    EFFECTFRAMWORK,
    EFFECTFRAMEWORK_ATTRIBUTE,
    EFFECT_COLLAGE,
    EFFECT_COLLAGE_ADJUST_QRCODE,
    EFFECT_COLLAGE_ANIMATOR_QRCODE,
    EFFECT_COLLAGE_CHROMA,
    EFFECT_COLLAGE_KEY_FRAME_ANIMATOR,
    EFFECT_COLLAGE_MASK,
    EFFECT_COLLAGE_OVERLAY,
    EFFECT_COLLAGE_PLUGINS_QRCODE,
    EFFECT_COLLAGE_TRANSFORM,
    EFFECT_FX,
    EFFECT_MOTION_TILE,
    EFFECT_MULTI_ADD_COLLAGE,
    EFFECT_MUSIC,
    EFFECT_MUSIC_MARK,
    EFFECT_STICKER_ENTRY,
    EFFECT_SUBTITLE,
    EFFECT_SUBTITLE_ANIMATOR_QRCODE,
    EFFECT_SUBTITLE_KEY_FRAME_ANIMATOR,
    EFFECT_SUBTITLE_MASK,
    EFFECT_TRANSITION,
    SOUND_EFFECT,
    SUB_STAGE_COLOR_MANAGER,
    UNKNOWN;

    /**
     * The stage name that analytics report, in lower case; "" without a stage.
     */
    public static String getStageTitle(EditorStage stage) {
        return stage == null ? "" : stage.name().toLowerCase(Locale.US);
    }
}
