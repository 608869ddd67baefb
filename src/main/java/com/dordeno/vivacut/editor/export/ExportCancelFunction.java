/*
 * RxJava map step that ignores its Boolean input and returns true every time. Before that, it
 * tells the fragment's export listener that the export stopped, if a listener is set. It is the
 * stop-side counterpart of ExportStartFunction.
 */
package com.dordeno.vivacut.editor.export;

import io.reactivex.functions.Function;

class ExportCancelFunction implements Function<Boolean, Boolean> {
    final VideoExportFragment fragment;

    ExportCancelFunction(VideoExportFragment page) {
        this.fragment = page;
    }

    @Override
    public Boolean apply(Boolean granted) throws Exception {
        if (fragment.exportListener != null) {
            fragment.exportListener.onExportStop();
        }
        return true;
    }
}
