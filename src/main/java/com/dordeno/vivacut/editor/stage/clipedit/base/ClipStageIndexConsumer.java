package com.dordeno.vivacut.editor.stage.clipedit.base;

class ClipStageIndexConsumer implements b.a.e.d_2 {
    private final BaseClipStageView stageView;

    public ClipStageIndexConsumer(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    /**
     * A value that is not an Integer throws ClassCastException.
     */
    @Override
    public void accept(Object object) {
        stageView.applyTransform((Integer) object);
    }
}
