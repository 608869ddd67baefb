package com.dordeno.vivacut.editor.controller;

import android.app.Activity;

import com.dordeno.vivacut.editor.api.model.ProFuncResult;

/**
 * Consumer for pro function results.
 * <p>
 * Passes the result to the hover controller together with the activity and mode.
 * </p>
 */
class ProFuncConsumer implements io.reactivex.functions.Consumer {

    private final EditorHoverController hoverController;

    /**
     * Held as a strong field, so the activity stays reachable for as long as this consumer is.
     */
    private final Activity activity;

    /**
     * The mode passed to the controller.
     */
    private final int mode;

    /**
     * Constructs a new ProFuncConsumer with the specified HoverController, Activity, and mode.
     *
     * @param hoverController the HoverController
     * @param activity        the Activity
     * @param mode            the mode
     */
    public ProFuncConsumer(EditorHoverController hoverController, Activity activity, int mode) {
        this.hoverController = hoverController;
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Accept the pro function result.
     *
     * @param o the pro function result
     */
    @Override
    public void accept(Object o) {
        // Activity and mode are fixed at construction. Each emitted item must be a ProFuncResult,
        // otherwise the cast throws ClassCastException.
        hoverController.exportWithFuncResult(activity, mode, (ProFuncResult) o);
    }
}
