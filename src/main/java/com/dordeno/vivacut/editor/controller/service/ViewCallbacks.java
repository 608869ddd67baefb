package com.dordeno.vivacut.editor.controller.service;

import android.view.View;

import androidx.fragment.app.Fragment;

import com.dordeno.vivacut.editor.controller.base.EditorModel;

/**
 * View-side operations the editor drives: the guide tips, the vip status banners and the hover
 * panel. Most guides have one method that shows them and one that removes them.
 */
public interface ViewCallbacks extends EditorModel, MoveViewCallback {
    void showLoading();

    void hideLoading();

    void showZoomGuide();

    void showDraftGuideIfEnabled();

    void setMode(int mode);

    void onItemAction(View view, int id, String fxId);

    void hideCrossGuide(boolean markSeen);

    void updateUndoState();

    void setSeekEnabled(boolean enabled);

    void setUndoEnabled(boolean enabled);

    void setSelectedIndex(int index);

    void refreshMenu();

    void hideRatioAndMaskGuides();

    void hideFinetuningGuide();

    void hideGearGuide();

    void showFinetuningGuide(int leftDp, int bottomDp);

    void showKeyframeGuide();

    void hideMaskGuide();

    void showFragment(Fragment fragment);

    void hideKeyframeGuide();

    void hideMoveKeyframeGuide();

    void hideGlitchGuide();

    void showGlitchGuide(float positionX, float viewWidth, boolean needToDelayHide);

    void showMaskGuide(float offset, float maskRadius);

    void showMessage(boolean flag, String msg);

    void showCrossGuide();

    void setContainerHeight(int height);

    /** Opens the export sheet, as the template stage's export button does. */
    default void showExportView(boolean show) {
    }

    // The hover views under the names the stages and the board use. The implementation keeps the
    // guides and banners: refreshMenu shows the pro-material banner and hideLoading removes it;
    // updateUndoState shows the export duration tip and setSeekEnabled(true) removes it;
    // showMaskGuide shows the mask guide and hideMaskGuide removes it; showKeyframeGuide shows the
    // clip key frame guide and hideKeyframeGuide removes it; showCrossGuide shows the transition
    // guide and hideCrossGuide removes it; showMessage sets a project's pro flag.

    default void show() {
        refreshMenu();
    }

    default void showOverlayHover() {
        refreshMenu();
    }

    default void refreshHoverView() {
        refreshMenu();
    }

    default void updateHover() {
        refreshMenu();
    }

    default void setShown(boolean shown) {
        if (shown) {
            refreshMenu();
        } else {
            hideLoading();
        }
    }

    default void setHoverVisible(boolean visible) {
        setShown(visible);
    }

    default void hideOverlayHover(boolean animate) {
        hideLoading();
    }

    default void clearHover() {
        hideLoading();
    }

    default void dismissHoverViews() {
        hideLoading();
    }

    default void showHover(boolean enabled, String proFlag) {
        showMessage(enabled, proFlag);
    }

    default void showTipView() {
        updateUndoState();
    }

    default void showDurationLimitTip() {
        updateUndoState();
    }

    default void hideTipView(boolean delayed) {
        setSeekEnabled(!delayed);
    }

    default void hideDurationLimitTip() {
        setSeekEnabled(true);
    }

    default void showHover(float offset, float maskRadius) {
        showMaskGuide(offset, maskRadius);
    }

    default void updateHoverView(float offset, float maskRadius) {
        showMaskGuide(offset, maskRadius);
    }

    default void hideHover() {
        hideMaskGuide();
    }

    default void hideHoverView() {
        hideMaskGuide();
    }

    default void showKeyFrameTip() {
        showKeyframeGuide();
    }

    default void removeKeyFrameTip() {
        hideKeyframeGuide();
    }

    default void hideKeyFrameTip() {
        hideKeyframeGuide();
    }

    default void showInsertTip() {
        showCrossGuide();
    }

    /** The floating add button: the same path as a tool item that adds clips. */
    default void showHoverView(View view, int requestCode, String from) {
        onItemAction(view, requestCode, from);
    }

    default void setTransitionSelected(boolean selected) {
        hideCrossGuide(selected);
    }
}
