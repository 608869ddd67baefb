/*
 * Shared completion listener for the in-app review flow; the task's result type is Void, so
 * nothing is read from it and completion is only written to the debug log.
 */
package com.dordeno.vivacut.editor.widget.rate;

import com.google.android.play.core.tasks.OnCompleteListener;
import com.google.android.play.core.tasks.Task;
import com.dordeno.xiaoying.common.LogUtilsV2;

final class ReviewFlowCompleteListener<ResultT> implements OnCompleteListener<Void> {
    public static final ReviewFlowCompleteListener INSTANCE = new ReviewFlowCompleteListener<>();

    ReviewFlowCompleteListener() {
    }

    @Override
    public final void onComplete(Task<Void> it) {
        LogUtilsV2.d("launchReviewFlow completed");
    }
}
