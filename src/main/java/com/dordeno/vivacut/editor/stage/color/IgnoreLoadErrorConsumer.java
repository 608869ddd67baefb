/*
 * Error consumer for the load subscription; it hands the throwable to ignoreLoadError, so a failed
 * load leaves colorList and the panel unchanged.
 */
package com.dordeno.vivacut.editor.stage.color;

class IgnoreLoadErrorConsumer implements io.reactivex.functions.Consumer {

    /**
     * One shared instance is enough, since the class holds no state.
     */
    public static final IgnoreLoadErrorConsumer INSTANCE = new IgnoreLoadErrorConsumer();

    public IgnoreLoadErrorConsumer() {
    }

    @Override
    public final void accept(Object throwable) {
        try {
            ColorsManagerPresenter.ignoreLoadError((Throwable) throwable);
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
