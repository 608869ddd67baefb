/*
 * Base for items on the overlay track: each subclass passes its ItemKind to the constructor, and
 * all of them report TrackType.Pop. The shared fields cover the file, timing, key frames and color
 * segments.
 */
package com.dordeno.mobile.supertimeline.bean;

import java.util.ArrayList;
import java.util.List;

public abstract class TrackBean implements TrackItem {
    public static final TrackType TYPE = TrackType.Pop;

    public ItemKind type;
    public long order;
    public String filePath;
    public long startTime;
    public long trimEnd;
    public long length;
    public String engineId;

    /**
     * Both lists start empty rather than null.
     */
    public List<KeyFrameBean> keyFrames = new ArrayList<>();
    public List<SegmentBean> segments = new ArrayList<>();

    public enum ItemKind {
        Video,
        Gif,
        Pic,
        Subtitle,
        Giltch,
        SoundEffect
    }

    public TrackBean(ItemKind type) {
        this.type = type;
        order = 0;
    }

    @Override
    public TrackType getTrackType() {
        return TYPE;
    }

}
