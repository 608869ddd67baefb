/*
 * Shared stateless Rx error consumer that casts each error to Throwable and forwards it to
 * EditorMainController.ignoreProFuncError.
 */
package com.dordeno.vivacut.editor.controller.presenter;

import io.reactivex.functions.Consumer;

/** @noinspection ALL*/
class AltIgnoreErrorConsumer implements Consumer {
    public static final AltIgnoreErrorConsumer INSTANCE = new AltIgnoreErrorConsumer();

    @Override
    public void accept(Object throwableObj) throws Exception {
        EditorMainController.ignoreProFuncError((Throwable) throwableObj);
    }
}
