package com.dordeno.vivacut.editor.music.event;

/**
 * A track the music player is asked to play: its identity, its file and the range to play (ms).
 */
public class MusicClip {
    public String musicId;
    public String musicName;
    public int musicType;
    public String musicPath;
    public int startPosition;
    public int endPosition;
}
