package com.dordeno.vivacut.editor.export;

import io.reactivex.functions.Function;

/**
 * Ignores the permission result. It always notifies the listener, then calls loadProjectAndExport, and returns true.
 */
class ExportStartFunction implements Function<Boolean, Boolean> {
    final VideoExportFragment fragment;

    ExportStartFunction(VideoExportFragment page) {
        this.fragment = page;
    }

    @Override
    public Boolean apply(Boolean granted) throws Exception {
        if (fragment.exportListener != null) {
            fragment.exportListener.onExportStart();
        }
        fragment.loadProjectAndExport();
        return true;
    }
}
