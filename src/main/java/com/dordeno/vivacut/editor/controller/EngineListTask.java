/*
 * Runnable that captures an insert position, a list of clips and a ClipSource, and passes exactly
 * those to addClipsAtPosition when run, so the insertion runs on the executing thread. The list
 * reference is stored as given, so changes made to that list before run are seen by the insertion.
 */
package com.dordeno.vivacut.editor.controller;

import com.dordeno.xiaoying.sdk.editor.clip.ClipSource;

import java.util.List;

class EngineListTask implements Runnable {
    private final EditorEngineController engineController;
    private final int index;
    private final List list;
    private final ClipSource callback;

    public EngineListTask(
            EditorEngineController engineController,
            int index,
            List list,
            ClipSource callback) {
        this.engineController = engineController;
        this.index = index;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public void run() {
        engineController.addClipsAtPosition(index, list, callback);
    }
}
