/*
 * Error consumer for the delete subscription; it hands the throwable to ignoreDeleteError, so a
 * failed delete changes neither colorList nor the view.
 */
package com.dordeno.vivacut.editor.stage.color;

class IgnoreDeleteErrorConsumer implements io.reactivex.functions.Consumer {

    /**
     * One shared instance is enough, since the class holds no state.
     */
    public static final IgnoreDeleteErrorConsumer INSTANCE = new IgnoreDeleteErrorConsumer();

    public IgnoreDeleteErrorConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
        try {
            ColorsManagerPresenter.ignoreDeleteError((Throwable) throwable);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
