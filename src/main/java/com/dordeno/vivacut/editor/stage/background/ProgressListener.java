/*
 * Forwards live slider changes from CustomSeekbarPop to BackgroundStage.onProgressChanged, holding
 * the stage reference for its lifetime.
 */
package com.dordeno.vivacut.editor.stage.background;

import com.dordeno.vivacut.editor.widget.CustomSeekbarPop;

class ProgressListener implements CustomSeekbarPop.PreviewListener {

    private final BackgroundStage stage;

    public ProgressListener(BackgroundStage backgroundStage) {
        this.stage = backgroundStage;
    }

    /**
     * Preview events are ignored.
     */
    @Override
    public void onPreview(float progress) {
    }

    @Override
    public void onChanged(float progress, boolean fromUser) {
        this.stage.onProgressChanged(progress, fromUser);
    }
}
