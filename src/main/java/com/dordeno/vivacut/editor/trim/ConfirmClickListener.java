/*
 * Forwards ViewClickHelper clicks to VideoTrimActivity.onConfirmClick, casting the clicked object
 * to View; the activity ignores them while clicks are locked.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ConfirmClickListener implements ViewClickHelper.ClickCallback {
    private final VideoTrimActivity activity;

    public ConfirmClickListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onConfirmClick((View)o);
    }
}
