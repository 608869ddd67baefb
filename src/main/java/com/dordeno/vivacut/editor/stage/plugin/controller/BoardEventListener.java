package com.dordeno.vivacut.editor.stage.plugin.controller;

import com.dordeno.xiaoying.base.work.observer.EngineEventListener;
import com.dordeno.xiaoying.base.work.operate.CommandEvent;

/**
 * Forwards every engine command event to the controller that owns it; holds no state of its own.
 */
class BoardEventListener implements EngineEventListener {
    private final BoardPluginController controller;

    public BoardEventListener(BoardPluginController controller) {
        this.controller = controller;
    }

    @Override
    public void onCommandEvent(CommandEvent commandEvent) {
        controller.dispatchEvent(commandEvent);
    }
}
