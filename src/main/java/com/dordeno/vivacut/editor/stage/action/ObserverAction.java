package com.dordeno.vivacut.editor.stage.action;

import c.a.m;

public class ObserverAction<T> extends BaseAction {
    protected m<T> emitter;

    /**
     * Returns false and drops t when emitter is null; otherwise forwards it.
     */
    public boolean emit(final T t) {
        m<T> emitter = this.emitter;
        if (emitter == null) return false;
        emitter.M(t);
        return true;
    }

    public ObserverAction(final m<T> emitter) {
        this.emitter = emitter;
    }
}
