package com.dordeno.xyvideoplayer.preload.model;

/**
 * A video to have ready before it is played.
 */
public class VideoItem {
    public String videoUrl;
    public String tag;
    public int videoDuration;
}
