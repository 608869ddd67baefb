/*
 * Main-thread consumer for a delete result: it passes the Boolean from the DAO step, with the
 * items captured at subscribe time, to onDeleted.
 */
package com.dordeno.vivacut.editor.stage.color;

import java.util.List;

class DeleteColorsConsumer implements io.reactivex.functions.Consumer {
    private final ColorsManagerPresenter presenter;
    private final List colorList;

    public DeleteColorsConsumer(ColorsManagerPresenter presenter, List colorList) {
        this.presenter = presenter;
        this.colorList = colorList;
    }

    @Override
    public final void accept(Object value) {
        try {
            this.presenter.onDeleted(this.colorList, (Boolean) value);
        } catch (Throwable throwable) {
            // Rethrows the exception as it is, checked ones included, so RxJava sees the original.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
