/*
 * No-op EditorListener; subclasses override only the callbacks they need.
 */
package com.dordeno.vivacut.editor.controller.listener;

public class EmptyEditorListener implements EditorListener {
    @Override
    public void onBoardClosed() {
    }

    @Override
    public void setPanelVisible(boolean isVisible) {
    }
}
