package com.dordeno.vivacut.editor.controller.observer;

import com.dordeno.vivacut.editor.controller.listener.EditorListener;

/**
 * An engine listener told when a project is ready and when it is released. The engine controller
 * calls these as onBoardClosed and setPanelVisible.
 */
public abstract class EngineListener implements EditorListener {
    public void onProjectReady() {
    }

    public void onProjectRelease(boolean panelVisible) {
    }

    @Override
    public void onBoardClosed() {
        onProjectReady();
    }

    @Override
    public void setPanelVisible(boolean panelVisible) {
        onProjectRelease(panelVisible);
    }
}
