package com.dordeno.vivacut.editor.stage.clipedit.filter;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * Passes the new value and the value at drag start of a finished slider change, and whether
 * the user made it, to onSeekRange.
 */
class FilterSeekbarDragListener implements CustomSeekbarPop.FinishListener {
    private final FilterStage owner;

    public FilterSeekbarDragListener(FilterStage owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean isFromUser) {
        owner.onSeekRange(progress, lastProgress, isFromUser);
    }
}
