/*
 * RxJava consumer that casts each value to Boolean and forwards it to the ProjectLoadReceiver's
 * initStorage, so the receiver, not the engine controller, gets the flag.
 */
package com.dordeno.vivacut.editor.controller;

class EngineFlagCallbackConsumer implements io.reactivex.functions.Consumer {
    private final EditorEngineController.ProjectLoadReceiver callback;

    public EngineFlagCallbackConsumer(EditorEngineController.ProjectLoadReceiver callback) {
        this.callback = callback;
    }

    @Override
    public void accept(Object value) throws Exception {
        callback.initStorage((Boolean) value);
    }
}
