/*
 * Callback pair telling an observer that an export started or stopped.
 */
package com.dordeno.vivacut.editor.export;

public interface ExportObserver {
    void onExportStart();

    void onExportStop();
}
