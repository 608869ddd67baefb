/*
 * Main-thread consumer for a load: it casts the emitted value to a List and gives it to
 * onColorsLoaded, which stores it and shows it.
 */
package com.dordeno.vivacut.editor.stage.color;

import java.util.List;

class LoadColorsConsumer implements io.reactivex.functions.Consumer {
    private final ColorsManagerPresenter presenter;

    public LoadColorsConsumer(ColorsManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void accept(Object colors) {
        try {
            this.presenter.onColorsLoaded((List) colors);
        } catch (Throwable throwable) {
            // Rethrows as it is, so RxJava's own handling sees the original throwable.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
