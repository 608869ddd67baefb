/*
 * RxJava consumer that pairs each emitted Boolean with the key fixed at construction and calls
 * bindProjectToReceiver with both, so one consumer instance always serves a single key.
 */
package com.dordeno.vivacut.editor.controller;

class EngineKeyConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController engineController;
    private final String key;

    public EngineKeyConsumer(EditorEngineController engineController, String key) {
        this.engineController = engineController;
        this.key = key;
    }

    @Override
    public void accept(Object value) throws Exception {
        engineController.bindProjectToReceiver(key, (Boolean) value);
    }
}
