/*
 * Lets items of different classes be told apart by a TrackType without instanceof checks.
 */
package com.dordeno.mobile.supertimeline.bean;

public interface TrackItem {
    enum TrackType {
        Clip,
        Cross,
        Music,
        Pop
    }

    TrackType getTrackType();

}
