/*
 * Player listener that forwards a corner-icon click on the player view to the given
 * SubtitleStageView's onCornerIconClick.
 */
package com.dordeno.vivacut.editor.stage.effect.subtitle;

import com.dordeno.vivacut.editor.widget.PlayerFakeView;

class SubtitlePlayerListener implements PlayerFakeView.PlayerListener{

    private final SubtitleStageView stageView;

    public SubtitlePlayerListener(SubtitleStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void onCornerIconClick() {
        stageView.onCornerIconClick();
    }
}
