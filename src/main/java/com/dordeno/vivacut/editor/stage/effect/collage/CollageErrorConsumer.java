/*
 * A single stateless RxJava Consumer that casts each error to Throwable and passes it to
 * CollageStageView.handleError.
 */
package com.dordeno.vivacut.editor.stage.effect.collage;

class CollageErrorConsumer implements io.reactivex.functions.Consumer {

    public static final CollageErrorConsumer INSTANCE = new CollageErrorConsumer();

    @Override
    public void accept(Object obj) {
       CollageStageView.handleError((Throwable) obj);
    }
}
