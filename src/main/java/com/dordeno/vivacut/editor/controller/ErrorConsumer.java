package com.dordeno.vivacut.editor.controller;

/**
 * Error consumer implementation class
 *
 * <p>
 * Passes errors to the hover controller.
 * <p/>
 */
class ErrorConsumer implements io.reactivex.functions.Consumer {

    /**
     * Shared stateless instance.
     */
    public static final ErrorConsumer INSTANCE = new ErrorConsumer();

    public ErrorConsumer() {
    }

    /**
     * Accepts an error.
     *
     * @param o The throwable to accept.
     */
    @Override
    public void accept(Object o) {
        try {
            // Each item is cast to Throwable and handed to ignore. Anything ignore throws is
            // rethrown unchanged rather than wrapped.
            EditorHoverController.ignore((Throwable) o);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without wrapping it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
