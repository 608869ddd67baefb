package com.dordeno.vivacut.editor.controller;

class EngineEventListener implements io.reactivex.ObservableOnSubscribe {
    private final EditorEngineController engineController;

    public EngineEventListener(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        // Passes each emitter straight to the engine controller; this listener keeps no reference
        // to it.
        EditorEngineController.access$4400(engineController, emitter);
    }
}
