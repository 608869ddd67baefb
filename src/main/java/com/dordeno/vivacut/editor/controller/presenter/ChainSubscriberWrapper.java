package com.dordeno.vivacut.editor.controller.presenter;

/** @noinspection ALL*/
class ChainSubscriberWrapper implements b.a.n {
    private final EditorMainController controller;

    public ChainSubscriberWrapper(EditorMainController controller) {
        this.controller = controller;
    }

    /**
     * Hands the emitter to collectComplexProFuncs; anything it throws propagates.
     */
    @Override
    public void a(b.a.m emitter) throws Exception {
        controller.collectComplexProFuncs(emitter);
    }
}
