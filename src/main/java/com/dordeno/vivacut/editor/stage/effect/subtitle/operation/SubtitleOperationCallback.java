/*
 * Declares what the subtitle operation panel needs from its host stage. It covers handlers for
 * font, color, stroke, shadow, opacity and toolbar actions, and getters the panel reads to preset
 * its controls. It also gives access to the player, the keyframe presenter, the activity and the
 * timeline container where overlays are attached.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle.operation;

import android.app.Activity;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.TimelineHost;
import com.dordeno.vivacut.editor.stage.base.StageCallback;
import com.dordeno.vivacut.editor.stage.effect.subtitle.SubtitlePresenter;

public interface SubtitleOperationCallback extends StageCallback {

    void onFontChanged(String fontPath);

    boolean isFontAvailable(String fontPath);

    String getFontPath();

    /**
     * optType is the operation code last passed to showOperation.
     */
    void onHideClicked(int optType);

    void onColorChanged(int color);

    int getTextColor();

    void onStrokeSizeChanged(int value);

    /**
     * autoStroke is true only for the first stroke color pick made while the width bar is at 0; in
     * that case the panel has already moved the bar to 15.
     */
    void onStrokeColorChanged(int color, boolean autoStroke);

    void onStrokeWidthChanged(int width);

    void onStrokeSeekReleased();

    int getStrokeColor();

    int getStrokeWidth();

    boolean isShadowEnabled();

    void onShadowChanged(boolean enabled);

    void onDeleteClicked();

    void onCopyClicked();

    void onSplitClicked();

    void onMaskClicked();

    void onGlitchClicked();

    void onAnimatorClicked();

    /**
     * finished is true only for final overlay reports, where eventType is 2; opacity is never
     * below 1.
     */
    void onOpacityLevelChanged(int opacity, int oldOpacity, boolean finished);

    int getOpacity();

    PlayerView getPlayerControl();

    SubtitlePresenter getKeyframeController();

    Activity getActivity();

    TimelineHost getOverlayHost();
}
