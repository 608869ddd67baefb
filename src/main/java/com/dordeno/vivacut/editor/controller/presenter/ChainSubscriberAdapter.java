package com.dordeno.vivacut.editor.controller.presenter;

/** @noinspection ALL*/
class ChainSubscriberAdapter implements b.a.n {
    private final EditorMainController controller;

    public ChainSubscriberAdapter(EditorMainController controller) {
        this.controller = controller;
    }

    /**
     * Hands the emitter to the controller's emitProCheck.
     */
    @Override
    public void a(b.a.m emitter) {
        controller.emitProCheck(emitter);
    }
}
