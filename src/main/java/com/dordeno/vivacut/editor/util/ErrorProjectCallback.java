/*
 * RxJava mapping step that passes each emitted Boolean, with the flag and tag fixed at
 * construction, to ErrorProjectManager.zipProjectSafely and emits the result.
 */
package com.dordeno.vivacut.editor.util;

import io.reactivex.functions.Function;

class ErrorProjectCallback implements Function {
    private final boolean flag;
    private final String tag;

    public ErrorProjectCallback(boolean flag, String tag) {
        this.flag = flag;
        this.tag = tag;
    }

    @Override
    public Object apply(Object o) throws Exception {
        return ErrorProjectManager.zipProjectSafely(flag, tag, (Boolean) o);
    }
}
