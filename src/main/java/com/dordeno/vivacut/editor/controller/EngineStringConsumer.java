/*
 * RxJava consumer that casts each emitted value to String and opens it through the engine
 * controller's openProject. A non-String value throws ClassCastException.
 */
package com.dordeno.vivacut.editor.controller;

class EngineStringConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController engineController;

    public EngineStringConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object value) throws Exception {
        engineController.openProject((String) value);
    }
}
