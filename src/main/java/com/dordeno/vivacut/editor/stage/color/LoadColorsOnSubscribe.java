package com.dordeno.vivacut.editor.stage.color;

import b.a.m;
import b.a.n;

/**
 * Runs the color query for one load. Any exception from queryColors is rethrown unchanged rather
 * than wrapped.
 */
class LoadColorsOnSubscribe implements n {
    private final ColorsManagerPresenter presenter;

    public LoadColorsOnSubscribe(ColorsManagerPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public final void a(m emitter) {
        try {
            this.presenter.queryColors(emitter);
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows the throwable unchanged without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
