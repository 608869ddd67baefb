/*
 * Wraps an RxJava emitter so a stage can push values out. emit forwards to onNext and returns
 * true, or returns false without emitting when the emitter is null.
 */
package com.dordeno.vivacut.editor.stage.params;

import io.reactivex.ObservableEmitter;

public class SubjectStageParams<T> extends EditorStageParams {
    protected ObservableEmitter<T> subject;

    public SubjectStageParams(ObservableEmitter<T> subject) {
        this.subject = subject;
    }

    public boolean emit(T t) {
        if (subject == null) {
            return false;
        }

        subject.onNext(t);

        return true;
    }
}
