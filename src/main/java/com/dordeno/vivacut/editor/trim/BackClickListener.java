/*
 * Forwards ViewClickHelper clicks to VideoTrimActivity.onBackClick, casting the clicked object to
 * View; the activity ignores them while clicks are locked.
 */
package com.dordeno.vivacut.editor.trim;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class BackClickListener implements ViewClickHelper.ClickCallback {
    private final VideoTrimActivity activity;

    public BackClickListener(VideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(Object o) {
        activity.onBackClick((View) o);
    }
}
