/*
 * RxJava consumer that casts each emitted value to Boolean and reports it to the engine
 * controller's onSaveComplete. A non-Boolean value throws ClassCastException.
 */
package com.dordeno.vivacut.editor.controller;

class EngineFlagConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController engineController;

    public EngineFlagConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object value) throws Exception {
        engineController.onSaveComplete((Boolean) value);
    }
}
