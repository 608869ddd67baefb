/*
 * An RxJava Function that passes each upstream Boolean, with the flag and path fixed at
 * construction, to ErrorProjectManager.zipProjectSafely and returns its result.
 */
package com.dordeno.vivacut.editor.util;

final class ErrorProjectMapper implements io.reactivex.functions.Function {
    private final boolean flag;
    private final String path;
    public ErrorProjectMapper(boolean flag, String path) {
        this.flag = flag;
        this.path = path;
    }

    @Override
    public Object apply(Object param) throws Exception {
        return ErrorProjectManager.zipProjectSafely(flag, path, (Boolean) param);
    }
}
