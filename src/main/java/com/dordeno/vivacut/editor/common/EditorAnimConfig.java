package com.dordeno.vivacut.editor.common;

import com.dordeno.mobile.component.utils.DimenUtils;

/**
 * Sizes and offsets the editor's panels animate with, and the stage that is open now.
 */
public final class EditorAnimConfig {
    public static final float ANIM_OFFSET = DimenUtils.dpToPxFloat(200);
    public static final int BOTTOM_OFFSET = DimenUtils.dpToPx(44);
    public static int toolbarHeight = DimenUtils.dpToPx(230);
    public static int bottomBarHeight = DimenUtils.dpToPx(200);
    public static int bottomAreaHeight = DimenUtils.dpToPx(230);
    public static final EditorStage PLAY_STAGE = EditorStage.BASE;
    public static final String PLAY_ACTION = "play";
    public static EditorStage currentStage = EditorStage.BASE;

    private EditorAnimConfig() {
    }
}
