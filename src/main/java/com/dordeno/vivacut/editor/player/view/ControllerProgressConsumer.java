/*
 * Casts each throttled stream value to Integer and hands it to the controller view's onSeekEvent,
 * which redraws the progress text.
 */
package com.dordeno.vivacut.editor.player.view;

class ControllerProgressConsumer implements io.reactivex.functions.Consumer {
    private final NormalControllerViewView view;

    public ControllerProgressConsumer(NormalControllerViewView view) {
        this.view = view;
    }

    @Override
    public void accept(Object obj) throws Exception {
        view.onSeekEvent((Integer) obj);
    }
}
