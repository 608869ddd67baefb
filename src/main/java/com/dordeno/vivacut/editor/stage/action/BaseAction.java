package com.dordeno.vivacut.editor.stage.action;

import com.dordeno.vivacut.editor.stage.params.EditorStageParams;

/**
 * Stage parameters under their other name: an action is handed to a stage as its params.
 */
public abstract class BaseAction extends EditorStageParams {
    /**
     * Set by subclass constructors; stays 0 where a subclass never assigns it.
     */
    protected int mode;

    public int getMode() {
        return mode;
    }
}
