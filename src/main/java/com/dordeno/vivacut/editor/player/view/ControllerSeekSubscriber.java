package com.dordeno.vivacut.editor.player.view;

import b.a.m;
import b.a.n;

/**
 * Runs on subscribe and gives the view its emitter and the first position.
 */
class ControllerSeekSubscriber implements n {
    private final NormalControllerViewView view;
    private final int position;

    public ControllerSeekSubscriber(NormalControllerViewView normalControllerViewView, int i) {
        this.view = normalControllerViewView;
        this.position = i;
    }

    @Override
    public void a(m emitter) throws Exception {
        view.subscribeSeek(position, emitter);
    }
}
