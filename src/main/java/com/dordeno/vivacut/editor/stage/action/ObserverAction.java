/*
 * Action that carries an RxJava emitter so a stage can push values to whoever subscribed to the
 * matching Observable.
 */
package com.dordeno.vivacut.editor.stage.action;

import io.reactivex.ObservableEmitter;

public class ObserverAction<T> extends BaseAction {
    protected ObservableEmitter<T> emitter;

    /**
     * Returns false and sends nothing when no emitter was given; otherwise forwards the value
     * through onNext and returns true.
     */
    public boolean emit(final T t) {
        ObservableEmitter<T> emitter = this.emitter;
        if (emitter == null) return false;
        emitter.onNext(t);
        return true;
    }

    public ObserverAction(final ObservableEmitter<T> emitter) {
        this.emitter = emitter;
    }
}
