/*
 * Same as EditorErrorConsumer: a stateless shared INSTANCE that passes every throwable to
 * VideoEditActivity.ignoreError and nothing more.
 */
package com.dordeno.vivacut.editor;

// Lambda: Consumer<Throwable> - Consumes error
class ThrowableConsumer implements io.reactivex.functions.Consumer<Throwable> {

    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    @Override
    public void accept(Throwable throwable) throws Exception {
        VideoEditActivity.ignoreError(throwable);
    }
}
