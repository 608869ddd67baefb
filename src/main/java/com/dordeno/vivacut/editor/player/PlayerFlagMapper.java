/*
 * Turns each emitted value into whatever the editor player view's activeStreamResult returns for
 * it, after casting it to Boolean.
 */
package com.dordeno.vivacut.editor.player;

class PlayerFlagMapper implements io.reactivex.functions.Function {
    private final EditorPlayerView editorView;

    public PlayerFlagMapper(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return editorView.activeStreamResult((Boolean) obj);
    }
}
