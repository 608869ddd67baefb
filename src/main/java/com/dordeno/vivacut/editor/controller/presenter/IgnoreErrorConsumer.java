package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class IgnoreErrorConsumer implements Consumer {
    public static final IgnoreErrorConsumer INSTANCE = new IgnoreErrorConsumer();

    /**
     * Shared stateless instance that forwards errors to EditorMainController.ignoreProCheckError.
     */
    @Override
    public void accept(Object throwableObj) throws Exception {
        EditorMainController.ignoreProCheckError((Throwable) throwableObj);
    }
}
