/*
 * RxJava source that hands its emitter to the controller's emitProCheck. Any throwable escapes
 * subscribe as it is, without wrapping.
 */
package com.dordeno.vivacut.editor.controller.presenter;

class RethrowingSubscriber implements io.reactivex.ObservableOnSubscribe {
    private final EditorMainController controller;

    public RethrowingSubscriber(EditorMainController instance) {
        this.controller = instance;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter subscriber) {
        try {
            controller.emitProCheck(subscriber);
        } catch (Throwable error) {
            // rethrow never returns. T is inferred as unchecked here, so checked errors pass
            // through without a throws clause.
            throw rethrow(error);
        }
    }

    // 以非受检方式重新抛出原异常
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }
}
