/*
 * Observable source whose subscribe step gives the new emitter to the engine controller through
 * setReadyEmitter. The observable emits nothing on its own, only what is pushed through that
 * emitter.
 */
package com.dordeno.vivacut.editor.controller;

class EngineEventListener implements io.reactivex.ObservableOnSubscribe {
    private final EditorEngineController engineController;

    public EngineEventListener(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        engineController.setReadyEmitter(emitter);
    }
}
