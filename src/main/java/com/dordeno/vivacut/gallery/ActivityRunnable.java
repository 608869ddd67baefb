/*
 * Wraps GalleryActivity.resetProcessing as a Runnable so it can be posted or scheduled wherever a
 * Runnable is accepted.
 */
package com.dordeno.vivacut.gallery;

class ActivityRunnable implements Runnable {
    private final GalleryActivity activity;

    public ActivityRunnable(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetProcessing();
    }
}
