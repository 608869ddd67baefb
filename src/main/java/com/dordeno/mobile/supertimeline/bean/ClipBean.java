/*
 * Holds one clip on the clip track: its source file, media kind, timing and trim values, cut
 * points and transitions. It reports TrackType.Clip so callers can tell it from other track items.
 */
package com.dordeno.mobile.supertimeline.bean;

import java.util.ArrayList;
import java.util.List;

public class ClipBean implements TrackItem {
    public static final TrackType TYPE = TrackType.Clip;

    public int index;
    public String name;
    public MediaType mediaType;
    public String filePath;
    public long startTime;
    public long trimStart;
    public long length;
    public float scale;
    public boolean isReversed;

    public long trimEnd;

    public long position;

    public List<Long> cutPoints = new ArrayList<>();
    public TransitionBean transition;
    /**
     * Starts as a fresh TransitionBean rather than null, so it can be read at once, while
     * transition has no initial value.
     */
    public TransitionBean defaultTransition = new TransitionBean();

    public boolean locked;
    public boolean isMute;
    public boolean isEndFilm;   // 是否是片尾

    public String engineId;

    public enum MediaType {
        Video,
        Gif,
        Pic
    }

    @Override
    public TrackType getTrackType() {
        return TYPE;
    }

}
