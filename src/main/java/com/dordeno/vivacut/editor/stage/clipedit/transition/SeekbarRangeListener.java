/*
 * Forwards seekbar finish events, with the current value, the previous value and whether the user
 * moved it, to the panel's onSeekRangeChanged.
 */
package com.dordeno.vivacut.editor.stage.clipedit.transition;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SeekbarRangeListener implements CustomSeekbarPop.FinishListener {
    private final TransitionOperationPanel owner;

    public SeekbarRangeListener(TransitionOperationPanel owner) {
        this.owner = owner;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean fromUser) {
        owner.onSeekRangeChanged(progress, lastProgress, fromUser);
    }
}
