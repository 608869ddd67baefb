/*
 * Runnable that calls the engine controller's clearIfCurrent with the project name captured at
 * construction, so that call runs on whichever thread executes the task.
 */
package com.dordeno.vivacut.editor.controller;

class EngineNameTask implements Runnable {
    private final EditorEngineController engineController;
    private final String projectName;

    public EngineNameTask(EditorEngineController engineController, String projectName) {
        this.engineController = engineController;
        this.projectName = projectName;
    }

    @Override
    public void run() {
        engineController.clearIfCurrent(projectName);
    }
}
