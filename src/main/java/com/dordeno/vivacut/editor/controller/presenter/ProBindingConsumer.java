/*
 * Rx consumer that casts each emitted value to Boolean and calls
 * EditorMainController.onExportResult with it and the resultCode fixed at construction.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class ProBindingConsumer implements Consumer {
    private final EditorMainController controller;
    private final int resultCode;

    public ProBindingConsumer(EditorMainController controller, int resultCode) {
        this.controller = controller;
        this.resultCode = resultCode;
    }

    @Override
    public void accept(Object result) throws Exception {
        controller.onExportResult(resultCode, (Boolean) result);
    }
}
