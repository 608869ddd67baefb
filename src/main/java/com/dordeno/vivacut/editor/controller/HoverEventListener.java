package com.dordeno.vivacut.editor.controller;

class HoverEventListener implements b.a.n {
    private final EditorHoverController hoverController;

    public HoverEventListener(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void a(b.a.m emitter) {
        // Hands the emitter directly to the hover controller; this listener keeps no state of its
        // own.
        EditorHoverController.access$6800(hoverController, emitter);
    }
}
