/*
 * Stateless RxJava error handler; its shared INSTANCE passes every throwable to
 * VideoEditActivity.ignoreError and does nothing else.
 */
package com.dordeno.vivacut.editor;

// Lambda: Consumer<Throwable> - Handles error
class EditorErrorConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public static final EditorErrorConsumer INSTANCE = new EditorErrorConsumer();

    @Override
    public void accept(Throwable throwable) throws Exception {
        VideoEditActivity.ignoreError(throwable);
    }
}
