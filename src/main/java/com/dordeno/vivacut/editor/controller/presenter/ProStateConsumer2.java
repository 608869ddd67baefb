/*
 * Rx consumer that casts each emitted value to Boolean and hands it to
 * EditorMainController.onProFlagChangedCheck on the controller captured at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProStateConsumer2 implements Consumer {
    private final EditorMainController controller;

    public ProStateConsumer2(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void accept(Object value) throws Exception {
        Boolean isPro = (Boolean) value;
        controller.onProFlagChangedCheck(isPro);
    }
}
