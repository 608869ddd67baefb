/*
 * Hands every touch on the preview to the editor player view's onPreviewTouch and returns its
 * answer, which tells Android whether the touch was consumed.
 */
package com.dordeno.vivacut.editor.player;

import android.view.MotionEvent;
import android.view.View;

class PlayerTouchListener implements View.OnTouchListener {
    private final EditorPlayerView editorView;

    public PlayerTouchListener(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return editorView.onPreviewTouch(view, motionEvent);
    }
}
