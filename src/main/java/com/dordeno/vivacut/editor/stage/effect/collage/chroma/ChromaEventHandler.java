/*
 * On subscription, hands the emitter to the stored ChromaView through setDataObserver so the view
 * can push values into the Observable; any throwable from that call is rethrown unchanged.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ChromaEventHandler implements ObservableOnSubscribe {
    private final ChromaView chromaView;

    public ChromaEventHandler(ChromaView chromaView) {
        this.chromaView = chromaView;
    }

    @Override
    public void subscribe(ObservableEmitter event) {
        try {
            chromaView.setDataObserver(event);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
