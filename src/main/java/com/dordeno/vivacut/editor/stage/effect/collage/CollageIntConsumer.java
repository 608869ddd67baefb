package com.dordeno.vivacut.editor.stage.effect.collage;

/**
 * An RxJava Consumer tied to one CollageStageView; it casts each emitted value to Integer and
 * seeks the overlay to that progress.
 */
class CollageIntConsumer implements io.reactivex.functions.Consumer {

    private final CollageStageView stageView;

    public CollageIntConsumer(CollageStageView stageView) {
        this.stageView=stageView;
    }

    @Override
    public void accept(Object progress) throws Exception {
        // A value that is not an Integer fails this cast with a ClassCastException.
        stageView.seekOverlayProgress((Integer) progress);
    }
}
