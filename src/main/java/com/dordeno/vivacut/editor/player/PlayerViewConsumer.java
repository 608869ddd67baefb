/*
 * ViewClickHelper callback that casts the clicked object to a View and forwards it to the editor
 * player view's onPauseClick.
 */
package com.dordeno.vivacut.editor.player;

import android.view.View;

import com.dordeno.mobile.component.utils.view.ViewClickHelper;

class PlayerViewConsumer implements ViewClickHelper.ClickCallback {
    private final EditorPlayerView editorView;

    public PlayerViewConsumer(EditorPlayerView editorView) {
        this.editorView = editorView;
    }

    @Override
    public void onClicked(Object obj) {
        editorView.onPauseClick((View) obj);
    }
}
