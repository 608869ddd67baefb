package com.dordeno.vivacut.editor.controller;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

/**
 * Consumer for clicking stage views.
 * <p>Pass click events to stage controller.
 */
class StageViewConsumer implements ViewClickHelper.ClickCallback {

    /**
     * Reference to the EditorStageController.
     */
    private final EditorStageController stageController;

    /**
     * Constructor that takes an EditorStageController object as a parameter.
     *
     * @param stageController the EditorStageController object.
     */
    public StageViewConsumer(EditorStageController stageController) {
        this.stageController = stageController;
    }

    /**
     * Accept a click event from a stage view, and process it with the stage controller.
     *
     * @param obj the clicked view.
     */
    @Override
    public void accept(Object obj) {
        // A clicked object that is not a View throws ClassCastException. Otherwise the view goes
        // unchanged to onIconClick.
        stageController.onIconClick((View) obj);
    }
}
