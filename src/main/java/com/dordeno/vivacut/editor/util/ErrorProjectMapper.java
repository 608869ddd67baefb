package com.dordeno.vivacut.editor.util;

final class ErrorProjectMapper implements b.a.e.e_2 {
    private final boolean flag;
    private final String path;
    public ErrorProjectMapper(boolean flag, String path) {
        this.flag = flag;
        this.path = path;
    }

    @Override
    public Object apply(Object param) {
        return ErrorProjectManager.zipProjectSafely(flag, path, (Boolean) param);
    }
}
