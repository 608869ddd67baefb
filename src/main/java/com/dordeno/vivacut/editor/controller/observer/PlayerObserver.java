package com.dordeno.vivacut.editor.controller.observer;

import com.dordeno.vivacut.editor.controller.listener.GestureListener;

/** A player listener under the name the mask stages use: state changes and selected points. */
public interface PlayerObserver extends GestureListener {
}
