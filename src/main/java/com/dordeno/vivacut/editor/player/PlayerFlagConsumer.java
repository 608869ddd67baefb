/*
 * Casts each emitted value to Boolean and hands it to the editor player view's onActiveStreamDone,
 * for use as an RxJava subscriber callback.
 */
package com.dordeno.vivacut.editor.player;

class PlayerFlagConsumer implements io.reactivex.functions.Consumer {
    private final EditorPlayerView editorView;

    public PlayerFlagConsumer(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void accept(Object obj) throws Exception {
        editorView.onActiveStreamDone((Boolean) obj);
    }
}
