/*
 * Runnable that hands a captured command event to the engine controller's updateTimeline when run,
 * so the timeline update runs on the thread that executes the task.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.base.operate.core.CommandEvent;


class EngineCallbackTask implements Runnable {
    private final EditorEngineController engineController;
    private final CommandEvent callback;

    public EngineCallbackTask(EditorEngineController engineController, CommandEvent callback) {
        this.engineController = engineController;
        this.callback = callback;
    }

    @Override
    public void run() {
        engineController.updateTimeline(callback);
    }
}
