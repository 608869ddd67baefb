package com.dordeno.vivacut.editor.music.event;

/**
 * A request to the music player: 1 play, 2 pause, 3 release, 4 apply range and play,
 * 5 apply range and play its end.
 */
public class MusicEvent {
    private final MusicClip musicClip;
    private final int eventType;

    public MusicEvent(MusicClip musicClip, int eventType) {
        this.musicClip = musicClip;
        this.eventType = eventType;
    }

    public MusicClip getMusicClip() {
        return musicClip;
    }

    public int getEventType() {
        return eventType;
    }
}
