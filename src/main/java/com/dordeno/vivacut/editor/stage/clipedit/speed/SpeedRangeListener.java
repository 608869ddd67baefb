package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * rangeMode is off, so only progressMin carries the chosen speed to applySpeed.
 */
class SpeedRangeListener implements CustomSeekbarPop.FinishListener {
    private final SpeedStage stage;

    public SpeedRangeListener(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void onFinished(float progressMin, float progressMax, boolean fromUser) {
        stage.onRangeChanged(progressMin, progressMax, fromUser);
    }
}
