/*
 * A Runnable that holds one ScaleRotateViewState and, when run, applies it to the stage view
 * through applyScaleState2, so whoever runs it decides when the state is applied.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

import com.dordeno.xiaoying.sdk.model.editor.ScaleRotateViewState;

class CollageStageRunnable implements Runnable {

    private final CollageStageView stageView;

    private final ScaleRotateViewState viewState;

    public CollageStageRunnable(CollageStageView stageView,ScaleRotateViewState viewState) {
        this.stageView=stageView;
        this.viewState=viewState;
    }

    @Override
    public void run() {
        stageView.applyScaleState2(viewState);
    }
}
