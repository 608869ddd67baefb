/*
 * io-thread work for a load: it lets queryColors read the DAO and emit the color list through the
 * emitter.
 */
package com.dordeno.vivacut.editor.stage.color;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class LoadColorsOnSubscribe implements ObservableOnSubscribe {
    private final ColorsManagerPresenter presenter;

    public LoadColorsOnSubscribe(ColorsManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        try {
            this.presenter.queryColors(emitter);
        } catch (Throwable throwable) {
            // Anything thrown leaves unchanged; Observable.create routes it to
            // IgnoreLoadErrorConsumer.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
