/*
 * io-thread work for a delete: it hands the captured items and the emitter to deleteInDb, which
 * emits whether any rows were deleted.
 */
package com.dordeno.vivacut.editor.stage.color;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.List;

class DeleteColorsOnSubscribe implements ObservableOnSubscribe {
    private final ColorsManagerPresenter presenter;
    private final List colorList;

    public DeleteColorsOnSubscribe(ColorsManagerPresenter presenter, List colorList) {
        this.presenter = presenter;
        this.colorList = colorList;
    }

    @Override
    public final void subscribe(ObservableEmitter emitter) {
        try {
            this.presenter.deleteInDb(this.colorList, emitter);
        } catch (Throwable throwable) {
            // Anything thrown by the DAO leaves unchanged, and Observable.create passes it to the
            // error consumer, IgnoreDeleteErrorConsumer.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
