/*
 * RxJava mapping step that passes each emitted string, with the context fixed at construction, to
 * ErrorProjectManager.handleShare and emits the result.
 */
package com.dordeno.vivacut.editor.util;

import android.content.Context;

import io.reactivex.functions.Function;

class ContextProjectCallback implements Function {
    private final Context context;

    public ContextProjectCallback(Context context) {
        this.context = context;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return ErrorProjectManager.handleShare(context, (String) o);
    }
}
