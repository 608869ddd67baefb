package com.dordeno.vivacut.editor.trim;

import com.dordeno.vivacut.editor.trim.widget.ProgressCallback;

/**
 * Handed to the player in initPlayer; forwards crop status changes back to the activity.
 */
class TrimProgressForwarder implements ProgressCallback {
    private final VideoTrimActivity activity;

    public TrimProgressForwarder(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropChanged(int status, int current) {
        activity.onCropChanged(status,current);
    }
}
