/*
 * Observable source that, on each subscription, passes the hover controller and that
 * subscription's emitter to EditorHoverController.access$7200. It emits nothing by itself.
 */
package com.dordeno.vivacut.editor.controller;

class HoverEventListener2 implements io.reactivex.ObservableOnSubscribe {
    private final EditorHoverController hoverController;

    public HoverEventListener2(EditorHoverController hoverController) {
        this.hoverController = hoverController;
    }

    @Override
    public void subscribe(io.reactivex.ObservableEmitter emitter) {
        EditorHoverController.access$7200(hoverController, emitter);
    }
}
