/*
 * Receives each emitted value as a double array and passes it, with the stored listener, to
 * ChromaView.notifyColor; a value that is not a double[] fails the cast with ClassCastException.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.chroma;

import io.reactivex.functions.Consumer;

class ChromaTouchConsumer implements Consumer {
    private final ChromaView chromaView;
    private final ChromaView.ChromaListener listener;

    public ChromaTouchConsumer(ChromaView chromaView, ChromaView.ChromaListener listener) {
        this.chromaView = chromaView;
        this.listener = listener;
    }

    @Override
    public void accept(Object data) throws Exception {
        chromaView.notifyColor(listener, (double[]) data);
    }
}
