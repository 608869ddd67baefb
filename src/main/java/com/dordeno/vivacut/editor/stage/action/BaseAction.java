package com.dordeno.vivacut.editor.stage.action;

public abstract class BaseAction {
    /**
     * Set by subclass constructors; stays 0 where a subclass never assigns it.
     */
    protected int mode;

    public int getMode() {
        return mode;
    }
}
