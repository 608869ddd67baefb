/*
 * Runnable that calls the engine controller's removeProject with the project name captured at
 * construction, so the removal runs on whichever thread executes the task.
 */
package com.dordeno.vivacut.editor.controller;

class EngineNameTask2 implements Runnable {
    private final EditorEngineController engineController;
    private final String projectName;

    public EngineNameTask2(EditorEngineController engineController, String projectName) {
        this.engineController = engineController;
        this.projectName = projectName;
    }

    @Override
    public void run() {
        engineController.removeProject(projectName);
    }
}
