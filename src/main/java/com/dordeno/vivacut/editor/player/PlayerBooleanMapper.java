package com.dordeno.vivacut.editor.player;

/**
 * Maps the init stream's Boolean through the editor view's initStreamResult.
 */
class PlayerBooleanMapper implements b.a.e.e_2 {
    private final EditorPlayerView editorView;

    public PlayerBooleanMapper(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public Object apply(Object obj) {
        return editorView.initStreamResult((Boolean) obj);
    }
}
