/*
 * Checked exception carrying only an integer error code; its message is always empty.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicException extends Exception {
    public int errorCode;

    public MusicException(int errorCode) {
        super("");
        this.errorCode = errorCode;
    }
}
