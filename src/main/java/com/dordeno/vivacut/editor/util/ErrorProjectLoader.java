/*
 * An RxJava Function that takes a project path and returns what ErrorProjectManager.handleShare
 * gives for it with the context stored at construction.
 */
package com.dordeno.vivacut.editor.util;

import android.content.Context;

final class ErrorProjectLoader implements io.reactivex.functions.Function {

    private final Context context;
    public ErrorProjectLoader(Context context) {
        this.context = context;
    }

    @Override
    public Object apply(Object path) {
        // This apply declares no checked exception, so anything handleShare throws, including a
        // ClassCastException for a non-String input, is rethrown unchanged rather than wrapped.
        try {
            return ErrorProjectManager.handleShare(context, (String) path);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the original throwable unchanged, even if it is a checked exception.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }
}
