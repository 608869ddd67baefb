/*
 * Forwards clicks from ViewClickHelper to the extract screen's confirm handler, casting the
 * clicked object to a View.
 */
package com.dordeno.vivacut.editor.music.extract;

import android.view.View;

import com.dordeno.mobile.component.utils.click.ViewClickHelper;

class ConfirmClickListener implements ViewClickHelper.ClickCallback {

    private final ExtractMusicActivity activity;

    public ConfirmClickListener(ExtractMusicActivity extractMusicActivity) {
        activity = extractMusicActivity;
    }

    @Override
    public void onClick(Object v) {
        activity.onConfirmClick((View) v);
    }

}
