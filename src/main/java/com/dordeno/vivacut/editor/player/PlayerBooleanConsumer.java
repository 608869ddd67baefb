/*
 * Casts each emitted value to Boolean and hands it to the editor player view's onInitStreamDone,
 * for use as an RxJava subscriber callback.
 */
package com.dordeno.vivacut.editor.player;

class PlayerBooleanConsumer implements io.reactivex.functions.Consumer {
    private final EditorPlayerView editorView;

    public PlayerBooleanConsumer(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void accept(Object obj) throws Exception {
        editorView.onInitStreamDone((Boolean) obj);
    }
}
