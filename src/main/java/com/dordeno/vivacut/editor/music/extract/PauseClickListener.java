/*
 * Forwards clicks from ViewClickHelper to the extract screen's pause handler, which the activity
 * binds to the video surface area.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class PauseClickListener implements ViewClickHelper.ClickCallback {

    private final ExtractMusicActivity activity;

    public PauseClickListener(ExtractMusicActivity extractMusicActivity) {
        activity = extractMusicActivity;
    }

    @Override
    public void onClick(Object v) {
        activity.onPauseClick((View) v);
    }

}
