/*
 * Process-wide singleton around the Play Core in-app review API. init must run first to create the
 * ReviewManager. requestReview then asks for a ReviewInfo and, only if that task succeeds,
 * launches the review flow with it; ReviewFlowCompleteListener just logs when the flow completes.
 */
package com.dordeno.vivacut.editor.widget.rate;

import android.app.Activity;
import android.content.Context;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;

public final class InAppReviewHelper {

    /**
     * Exposes the single instance through the static companion field.
     */
    public static final class Companion {
        private Companion() {
        }

        public final InAppReviewHelper getInstance() {
            return InAppReviewHelper.instance;
        }
    }

    public static final Companion companion = new Companion();
    /**
     * Reading InstanceHolder here triggers its class initialisation, which builds the one helper.
     */
    private static final InAppReviewHelper instance = InstanceHolder.INSTANCE.getHelper();
    private ReviewManager manager;
    private InAppReviewHelper() {
    }

    private static final class InstanceHolder {

        public static final InstanceHolder INSTANCE = new InstanceHolder();
        private static final InAppReviewHelper helper = new InAppReviewHelper();

        private InstanceHolder() {
        }

        public final InAppReviewHelper getHelper() {
            return helper;
        }
    }

    /**
     * Each call replaces the manager with a new one for the given context.
     */
    public final void init(Context ctx) {
        ReviewManager reviewManager = ReviewManagerFactory.create(ctx);
        manager = reviewManager;
    }

    private final void launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        ReviewManager reviewManager = manager;
        Task<Void> task;
        task = reviewManager.launchReviewFlow(activity, reviewInfo);
        task.addOnCompleteListener(ReviewFlowCompleteListener.INSTANCE);
    }

    public final void requestReview(Activity activity) {
        // manager is set only by init, so init must have been called before this.
        ReviewManager reviewManager = manager;
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(new OnCompleteListener<ReviewInfo>() {
            @Override
            public final void onComplete(Task<ReviewInfo> task) {
                // A failed request is dropped silently and no flow is shown.
                if (task.isSuccessful()) {
                    ReviewInfo reviewInfo = task.getResult();
                    launchReviewFlow(activity, reviewInfo);
                }
            }
        });
    }
}
