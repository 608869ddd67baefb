/*
 * Forwards clicks from ViewClickHelper to the extract screen's play handler, which toggles
 * playback based on the play button's state.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class PlayClickListener implements ViewClickHelper.ClickCallback {

    private final ExtractMusicActivity activity;

    public PlayClickListener(ExtractMusicActivity extractMusicActivity) {
        activity = extractMusicActivity;
    }

    @Override
    public void onClick(Object v) {
        activity.onPlayClick((View) v);
    }

}
