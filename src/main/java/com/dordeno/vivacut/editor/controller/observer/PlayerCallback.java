package com.dordeno.vivacut.editor.controller.observer;

import android.graphics.Point;

import com.dordeno.vivacut.editor.controller.listener.GestureListener;

/**
 * A player listener that names the player's events as state changes (state, time, whether the
 * user caused it) and point changes; the player hands them on as a GestureListener.
 */
public interface PlayerCallback extends GestureListener {
    default void onStateChanged(int state, int time, boolean userAction) {
    }

    default void onPointChanged(int index, Point point) {
    }

    @Override
    default void onPlayerStateChanged(int state, int time, boolean userAction) {
        onStateChanged(state, time, userAction);
    }

    @Override
    default void onPointSelected(int index, Point point) {
        onPointChanged(index, point);
    }
}
