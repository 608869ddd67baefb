package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

/**
 * Only progress, the value the drag ended on, carries the chosen speed to applySpeed.
 */
class SpeedRangeListener implements CustomSeekbarPop.FinishListener {
    private final SpeedStage stage;

    public SpeedRangeListener(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void onFinished(float progress, float lastProgress, boolean fromUser) {
        stage.onRangeChanged(progress, lastProgress, fromUser);
    }
}
