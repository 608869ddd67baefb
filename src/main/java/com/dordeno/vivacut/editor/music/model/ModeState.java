/*
 * Immutable wrapper around a single integer mode set at construction.
 */
package com.dordeno.vivacut.editor.music.model;

public class ModeState {
    private int mode;
    public ModeState(int mode){
        this.mode = mode;
    }
    public int getMode() {
        return mode;
    }
}
