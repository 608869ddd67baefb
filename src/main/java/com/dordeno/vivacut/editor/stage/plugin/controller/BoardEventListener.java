/*
 * Engine event observer registered by BoardPluginController on the project manager; each
 * CommandEvent it receives is passed straight to the controller's dispatchEvent, which routes it
 * by type.
 */
package com.dordeno.vivacut.editor.stage.plugin.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;
import com.dordeno.xiaoying.base.operate.observer.EngineEventListener;


class BoardEventListener implements EngineEventListener {
    private final BoardPluginController controller;

    public BoardEventListener(BoardPluginController controller) {
        this.controller = controller;
    }

    @Override
    public void onEvent(CommandEvent commandEvent) {
        controller.dispatchEvent(commandEvent);
    }
}
