/*
 * Mutable event carrying a MusicInfo and an event type. There is no constructor taking them, so
 * both stay null and 0 until their setters are called.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicInfoEvent {

    private MusicInfo musicInfo;
    private int eventType;

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setMusicInfo(MusicInfo musicInfo) {
        this.musicInfo = musicInfo;
    }

    public int getEventType() {
        return eventType;
    }

    public void setEventType(int eventType) {
        this.eventType = eventType;
    }
}
