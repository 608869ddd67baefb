/*
 * Passes each boolean from an RxJava stream, unchanged, to the held activity's onPrepareExit; the
 * activity is fixed at construction.
 */
package com.dordeno.vivacut.editor;

// Lambda: Consumer<Boolean> - Consumes boolean result
class BooleanResultConsumer implements io.reactivex.functions.Consumer<Boolean> {

    private final VideoEditActivity activity;

    public BooleanResultConsumer(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(Boolean result) throws Exception {
        activity.onPrepareExit(result);
    }
}
