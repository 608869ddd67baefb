/*
 * Shared RxJava error consumer that casts each item to Throwable and passes it to
 * AdjustStageView.ignoreError.
 */
package com.dordeno.vivacut.editor.stage.clipedit.adjust;

class ErrorConsumer implements io.reactivex.functions.Consumer {
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {
    }

    @Override
    public void accept(Object throwable) {
        AdjustStageView.ignoreError((Throwable) throwable);
    }
}
