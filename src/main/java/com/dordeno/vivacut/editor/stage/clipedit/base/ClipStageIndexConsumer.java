/*
 * RxJava consumer that unboxes each emitted value as an Integer and passes it to the bound view's
 * applyTransform.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

class ClipStageIndexConsumer implements io.reactivex.functions.Consumer {
    private final BaseClipStageView stageView;

    public ClipStageIndexConsumer(BaseClipStageView stageView) {
        this.stageView = stageView;
    }

    @Override
    public void accept(Object object) throws Exception {
        stageView.applyTransform((Integer) object);
    }
}
