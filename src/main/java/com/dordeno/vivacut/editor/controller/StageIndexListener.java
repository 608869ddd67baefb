package com.dordeno.vivacut.editor.controller;

import com.dordeno.vivacut.editor.controller.listener.IndexListener;

/**
 * Listener for stage index change.
 *
 * <p>Toggle stage view when index changed.
 */
class StageIndexListener implements IndexListener {

    /**
     * Parent EditorStageController reference.
     */
    private final EditorStageController stageController;

    /**
     * Init with stage controller.
     *
     * @param stageController parent controller
     */
    public StageIndexListener(EditorStageController stageController) {
        this.stageController = stageController;
    }

    /**
     * Toggle stage view when index changed.
     *
     * @param index changed index
     */
    @Override
    public void onIndexChanged(int index) {
        // Every index change toggles the stage view with the new index, even when the same view is
        // already shown.
        stageController.toggleStageView(index);
    }
}
