/*
 * ObservableOnSubscribe that hands each subscription's emitter to
 * EditorMainController.emitProCheck, so the controller decides what the Observable emits and when
 * it completes.
 */
package com.dordeno.vivacut.editor.controller.presenter;

/** @noinspection ALL*/
class ChainSubscriberAdapter implements io.reactivex.ObservableOnSubscribe {
    private final EditorMainController controller;

    public ChainSubscriberAdapter(EditorMainController controller) {
        this.controller = controller;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) throws Exception {
        controller.emitProCheck(emitter);
    }
}
