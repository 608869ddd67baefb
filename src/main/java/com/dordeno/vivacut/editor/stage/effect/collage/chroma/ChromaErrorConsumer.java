/*
 * Rethrows whatever Throwable it receives, checked or not, unchanged, so it can serve as an RxJava
 * error consumer.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import io.reactivex.functions.Consumer;

class ChromaErrorConsumer implements Consumer {
    public static final ChromaErrorConsumer INSTANCE = new ChromaErrorConsumer();

    @Override
    public void accept(Object data) {
        try {
            throw (Throwable) data;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The unchecked cast to T lets a checked exception escape without being declared or wrapped;
     * the return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
