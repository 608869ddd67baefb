package com.dordeno.vivacut.editor.stage.params;

import b.a.m;

public class SubjectStageParams<T> extends EditorStageParams {
    protected m<T> subject;

    public SubjectStageParams(m<T> subject) {
        this.subject = subject;
    }

    /**
     * Returns false and drops t when no subject was given; otherwise passes t to subject.M and
     * returns true.
     */
    public boolean emit(T t) {
        if (subject == null) {
            return false;
        }

        subject.M(t);

        return true;
    }
}
