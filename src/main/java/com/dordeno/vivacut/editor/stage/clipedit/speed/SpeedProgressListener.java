/*
 * Connects the seekbar's progress callbacks to SpeedStage: live previews are ignored, and each
 * change, with whether the touch has ended, goes to onSpeedChanged, which pauses playback and may
 * emit a preview.
 */
package com.dordeno.vivacut.editor.stage.clipedit.speed;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class SpeedProgressListener implements CustomSeekbarPop.PreviewListener {
    private final SpeedStage stage;

    public SpeedProgressListener(SpeedStage stage) {
        this.stage = stage;
    }

    @Override
    public void onPreview(float progress) {
    }

    @Override
    public void onChanged(float progress, boolean touchFinish) {
        stage.onSpeedChanged(progress, touchFinish);
    }
}
