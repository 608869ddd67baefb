/*
 * A transition with a name and a duration, reported as TrackType.Cross.
 */
package com.dordeno.mobile.supertimeline.bean;

public class TransitionBean implements TrackItem {
    public static final TrackType TYPE = TrackType.Cross;

    public String name;
    public long duration;

    @Override
    public TrackType getTrackType() {
        return TYPE;
    }

}
