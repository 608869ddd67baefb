/*
 * A TrackBean tagged ItemKind.Video, adding a trim start, a loop flag and a muted flag.
 */
package com.dordeno.mobile.supertimeline.bean;

public class VideoBean extends TrackBean {
    public long trimStart;
    public boolean loop;
    public boolean muted;

    public VideoBean() {
        super(ItemKind.Video);
    }

}
