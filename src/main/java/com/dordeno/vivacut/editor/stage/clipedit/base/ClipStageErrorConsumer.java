/*
 * RxJava error consumer with one shared instance that casts each received object to Throwable and
 * passes it to BaseClipStageView.logTransformError.
 */
package com.dordeno.vivacut.editor.stage.clipedit.base;

class ClipStageErrorConsumer implements io.reactivex.functions.Consumer {
    public static final ClipStageErrorConsumer INSTANCE = new ClipStageErrorConsumer();

    public ClipStageErrorConsumer() {
    }

    @Override
    public void accept(Object object) throws Exception {
        BaseClipStageView.logTransformError((Throwable) object);
    }
}
