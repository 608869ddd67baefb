/*
 * Event built with a track and an event type, to which progress, duration and a separately
 * selected track are attached through setters. Those three start at 0 or null, so readers cannot
 * tell an unset progress from a real zero.
 */
package com.dordeno.vivacut.editor.music.model;

public class MusicProgressEvent {

    private MusicInfo musicInfo;

    /**
     * May differ from musicInfo, and stays null unless setSelectedMusic is called.
     */
    private MusicInfo selectedMusic;

    private int progress;

    private int eventType;
    private int duration;

    public MusicProgressEvent(MusicInfo musicInfo, int eventType) {
        this.musicInfo = musicInfo;
        this.eventType = eventType;
    }

    public MusicInfo getSelectedMusic() {
        return selectedMusic;
    }

    public void setSelectedMusic(MusicInfo selectedMusic) {
        this.selectedMusic = selectedMusic;
    }

    public MusicInfo getMusicInfo() {
        return musicInfo;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }

    public int getEventType() {
        return eventType;
    }

    public int getDuration() {
        return this.duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
