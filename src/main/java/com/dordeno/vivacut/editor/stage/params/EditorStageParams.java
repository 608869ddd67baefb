/*
 * Abstract base holding the mode shared by stage parameter types; it stays 0 unless a subclass
 * assigns it.
 */
package com.dordeno.vivacut.editor.stage.params;

public abstract class EditorStageParams {
    protected int mode;

    public int getMode() {
        return mode;
    }
}
