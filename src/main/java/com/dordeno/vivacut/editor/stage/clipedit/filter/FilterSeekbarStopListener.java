/*
 * Forwards each live slider change and its pressed flag to FilterStage.onSeekValue, and ignores
 * previews.
 */
package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class FilterSeekbarStopListener implements CustomSeekbarPop.PreviewListener {
    private final FilterStage owner;

    public FilterSeekbarStopListener(FilterStage owner) {
        this.owner = owner;
    }

    @Override
    public void onPreview(float progress) {
    }

    @Override
    public void onChanged(float progress, boolean pressed) {
        owner.onSeekValue(progress, pressed);
    }
}
