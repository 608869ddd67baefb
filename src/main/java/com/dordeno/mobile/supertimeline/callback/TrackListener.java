/*
 * Callbacks for MusicBean tracks: adding, removing, updating and finding them by id, plus a
 * track's time range, its waveform data with a channel count, and the add-music label and name
 * visibility.
 */
package com.dordeno.mobile.supertimeline.callback;

import com.dordeno.mobile.supertimeline.bean.MusicBean;
import com.dordeno.mobile.supertimeline.bean.TimelineRange;

/**
 * 事件监听回调
 *
 */
public interface TrackListener {
    void addTrack(MusicBean bean);

    void removeTrack(MusicBean bean);

    void removeAll();

    void updateTrack(MusicBean bean);

    MusicBean findTrackById(String id);

    void setAddMusicText(String text);

    void setNameHidden(boolean hidden);

    void setTrackTimeRange(MusicBean track, TimelineRange range);

    void setWaveform(MusicBean track, int channelCount, Float[] waveform);
}
