package com.dordeno.xyvideoplayer.library;

/** The player's state when it reports: its position and length in ms. */
public class PlayerInfo {
    public final long position;
    public final long duration;

    public PlayerInfo(long position, long duration) {
        this.position = position;
        this.duration = duration;
    }
}
