/*
 * Posted with a delay by VideoTrimActivity; when run, it unlocks the activity's click handlers.
 */
package com.dordeno.vivacut.editor.trim;

class ActivityReadyRunnable implements Runnable {
    private final VideoTrimActivity activity;

    public ActivityReadyRunnable(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.unlockClicks();
    }
}
