/*
 * Holds one music item: its source file, channel count, timing and trim values, an optional
 * waveform and beat points, reported as TrackType.Music.
 */
package com.dordeno.mobile.supertimeline.bean;

import java.util.ArrayList;
import java.util.List;

public class MusicBean implements TrackItem {
    public static final TrackType TYPE = TrackType.Music;

    public String name;
    public String filePath;
    public int channelCount;
    public long startTime;
    public long trimStart;
    public long offset;
    public long length;
    public long trimEnd;
    public String engineId;
    public Float[] waveform;          //波形
    /**
     * Starts as an empty list, so it can be iterated before any beats are set.
     */
    public List<Long> beats = new ArrayList<>();  // 节拍点

    @Override
    public TrackType getTrackType() {
        return TYPE;
    }

}
