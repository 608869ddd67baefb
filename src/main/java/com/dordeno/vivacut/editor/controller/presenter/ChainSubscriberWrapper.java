/*
 * ObservableOnSubscribe that hands each subscription's emitter to
 * EditorMainController.collectComplexProFuncs; every new subscriber triggers a fresh call, because
 * Observable.create runs this once per subscription.
 */
package com.dordeno.vivacut.editor.controller.presenter;

/** @noinspection ALL*/
class ChainSubscriberWrapper implements io.reactivex.ObservableOnSubscribe {
    private final EditorMainController controller;

    public ChainSubscriberWrapper(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        controller.collectComplexProFuncs(emitter);
    }
}
