/*
 * Body of the controller's seek stream: on subscription it gives the view the emitter along with
 * the position captured at construction, so the view can keep the emitter and emit that first
 * position.
 */
package com.dordeno.vivacut.editor.player.view;

import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

class ControllerSeekSubscriber implements ObservableOnSubscribe {
    private final NormalControllerViewView view;
    private final int position;

    public ControllerSeekSubscriber(NormalControllerViewView normalControllerViewView, int i) {
        this.view = normalControllerViewView;
        this.position = i;
    }

    @Override
    public void subscribe(ObservableEmitter emitter) throws Exception {
        view.subscribeSeek(position, emitter);
    }
}
