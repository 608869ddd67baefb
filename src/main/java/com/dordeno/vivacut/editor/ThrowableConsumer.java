package com.dordeno.vivacut.editor;

// Lambda: Consumer<Throwable> - Consumes error
class ThrowableConsumer implements b.a.e.d_2<Throwable> {

    public static final ThrowableConsumer INSTANCE = new ThrowableConsumer();

    /**
     * Shared stateless instance; every error is handed to the static access$4100.
     */
    @Override
    public void accept(Throwable throwable) throws Exception {
        VideoEditActivity.access$4100(throwable);
    }
}
