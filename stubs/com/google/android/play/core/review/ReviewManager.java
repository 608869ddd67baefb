// Stand-in for Play Core in-app review (com.google.android.play:core is not served here): only the members the app calls.
// There is no Play Store on this machine, so a review request completes unsuccessfully, as it does on a device without Play services.
package com.google.android.play.core.review;

import android.app.Activity;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    public Task<ReviewInfo> requestReviewFlow() {
        return new Task<>(false, null);
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo info) {
        return new Task<>(true, null);
    }
}
