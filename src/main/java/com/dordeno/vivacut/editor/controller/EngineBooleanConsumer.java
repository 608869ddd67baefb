/*
 * RxJava consumer that casts each emitted value to Boolean and passes it to the engine
 * controller's initSdkStorage. A non-Boolean emission throws ClassCastException.
 */
package com.dordeno.vivacut.editor.controller;

class EngineBooleanConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController engineController;

    public EngineBooleanConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object value) throws Exception {
        engineController.initSdkStorage((Boolean) value);
    }
}
