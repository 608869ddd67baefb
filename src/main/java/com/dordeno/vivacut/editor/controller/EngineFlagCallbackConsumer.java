package com.dordeno.vivacut.editor.controller;

class EngineFlagCallbackConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController.EngineFlagCallback callback;

    public EngineFlagCallbackConsumer(EditorEngineController.EngineFlagCallback callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) {
        // The value must be a Boolean or null, otherwise the cast throws.
        callback.initStorage((Boolean) value);
    }
}
