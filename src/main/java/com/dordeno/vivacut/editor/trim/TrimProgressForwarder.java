package com.dordeno.vivacut.editor.trim;

import com.dordeno.vivacut.editor.trim.widget.PlayStateListener;

/**
 * Handed to the player in initPlayer; forwards play state changes back to the activity.
 */
class TrimProgressForwarder implements PlayStateListener {
    private final VideoTrimActivity activity;

    public TrimProgressForwarder(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlayStateChanged(int status, int current) {
        activity.onPlayStateChanged(status,current);
    }
}
