/*
 * Turns each emitted value into whatever the editor player view's initStreamResult returns for it,
 * after casting it to Boolean.
 */
package com.dordeno.vivacut.editor.player;

class PlayerBooleanMapper implements io.reactivex.functions.Function {
    private final EditorPlayerView editorView;

    public PlayerBooleanMapper(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public Object apply(Object obj) throws Exception {
        return editorView.initStreamResult((Boolean) obj);
    }
}
