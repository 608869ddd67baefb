/*
 * Immutable event pairing a MusicInfo with an operation type, both given at construction and never
 * changed afterward.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicOperationEvent {
    private MusicInfo musicInfo;
    private int operationType;
    public MusicOperationEvent(MusicInfo musicInfo, int operationType) {
        this.operationType = operationType;
        this.musicInfo = musicInfo;
    }

    public int getOperationType() {
        return operationType;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }
}
