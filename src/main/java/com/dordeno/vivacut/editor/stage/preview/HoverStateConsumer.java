/*
 * Success handler for the hover check. It runs on the main thread, casts each emitted value to
 * Boolean and forwards it to onHoverResult, where only true shows the hover tip.
 */
package com.dordeno.vivacut.editor.stage.preview;

class HoverStateConsumer implements io.reactivex.functions.Consumer {

    private final PreviewEngineListener listener;

    public HoverStateConsumer(PreviewEngineListener listener) {
        this.listener = listener;
    }

    @Override
    public void accept(Object o) {
        try {
            listener.onHoverResult((Boolean) o);
        } catch (Throwable thrown) {
            // onHoverResult declares Exception, and accept here declares nothing, so the throwable
            // is rethrown as is rather than wrapped.
            throw rethrow(thrown);
        }
    }

    // 将受检异常原样抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
