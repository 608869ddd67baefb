/*
 * Connects the export screen's callbacks to MainEditorController. A refresh request reaches the
 * player only when both the editor view and its player service exist, and exit removes the export
 * fragment.
 */
package com.dordeno.vivacut.editor.controller.main;

import com.dordeno.vivacut.editor.export.ExportFragmentCallback;

class EditorExportCallback implements ExportFragmentCallback {
    final MainEditorController controller;

    EditorExportCallback(MainEditorController controller) {
        this.controller = controller;
    }

    @Override
    public void onPlayerRefresh() {
        if (controller.getEditorView() != null && controller.getEditorView().getPlayerService() != null) {
            controller.getEditorView().getPlayerService().refreshPlayer();
        }
    }

    @Override
    public void onExit() {
        controller.removeExportFragment();
    }
}
