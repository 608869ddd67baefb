/*
 * Observer for board closing and panel visibility changes, registrable in an ObserverRegistry
 * through RegistryObserver.
 */
package com.dordeno.vivacut.editor.controller.listener;

import com.dordeno.vivacut.editor.controller.listener.observer.RegistryObserver;

public interface EditorListener extends RegistryObserver {

    void onBoardClosed();

    void setPanelVisible(boolean isVisible);
}
