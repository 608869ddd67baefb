/*
 * Runs GalleryActivity.onTabReselected when the message queue goes idle; its boolean result
 * decides whether this handler stays registered for later idle periods.
 */
package com.dordeno.vivacut.gallery;

import android.os.MessageQueue;

class GalleryIdleHandler implements MessageQueue.IdleHandler {
    private final GalleryActivity activity;

    public GalleryIdleHandler(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean queueIdle() {
        return activity.onTabReselected();
    }
}
