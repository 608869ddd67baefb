/*
 * Error handler for the hover-check subscription. It casts the delivered object to Throwable and
 * hands it to ignoreError, whose body is empty, so check failures are dropped.
 */
package com.dordeno.vivacut.editor.stage.preview;

class ErrorIgnoreConsumer implements io.reactivex.functions.Consumer {

    public static final ErrorIgnoreConsumer INSTANCE = new ErrorIgnoreConsumer();

    public ErrorIgnoreConsumer() {
    }

    @Override
    public void accept(Object o) {
        try {
            PreviewEngineListener.ignoreError((Throwable) o);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so the throwable leaves unchanged
        // and needs no throws clause.
        throw (T) thrown;
    }

}
