package com.dordeno.vivacut.editor.music.event;

/**
 * What the music player reports: 1 prepared (with the duration), 2 progress, 3 completed,
 * 4 stopped (with the track that played before).
 */
public class MusicStateEvent {
    private final MusicClip musicClip;
    private final int state;
    private int duration;
    private int progress;
    private MusicClip previousMusic;

    public MusicStateEvent(MusicClip musicClip, int state) {
        this.musicClip = musicClip;
        this.state = state;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setPreviousMusic(MusicClip previousMusic) {
        this.previousMusic = previousMusic;
    }
}
