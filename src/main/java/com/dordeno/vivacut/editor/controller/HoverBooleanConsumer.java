package com.dordeno.vivacut.editor.controller;

/**
 * Consumer for boolean result in export event.
 */
class HoverBooleanConsumer implements io.reactivex.functions.Consumer {

    /**
     * Parent EditorHoverController reference.
     */
    private final EditorHoverController hoverController;

    /**
     * Export mode.
     */
    private final int mode;

    /**
     * Init consumer with hover controller and export mode.
     *
     * @param hoverController parent controller
     * @param mode            export mode
     */
    public HoverBooleanConsumer(EditorHoverController hoverController, int mode) {
        this.hoverController = hoverController;
        this.mode = mode;
    }

    /**
     * Passes the boolean result and mode to the controller.
     */
    @Override
    public void accept(Object o) {
        // A non-Boolean item throws ClassCastException. The mode comes from construction, never
        // from the emitted value.
        hoverController.exportAfterPro(mode, (Boolean) o);
    }
}
