package com.dordeno.vivacut.editor.controller;

class EngineStringConsumer implements b.a.e.d_2 {
    private final EditorEngineController engineController;

    public EngineStringConsumer(EditorEngineController engineController) {
        this.engineController = engineController;
    }

    @Override
    public void accept(Object value) {
        // The value must be a String or null; anything else throws ClassCastException.
        engineController.openProject((String) value);
    }
}
