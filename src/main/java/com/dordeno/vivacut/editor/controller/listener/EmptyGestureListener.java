/*
 * No-op GestureListener whose two callbacks do nothing, so subclasses can override just the
 * player-state or the point-selection callback.
 */
package com.dordeno.vivacut.editor.controller.listener;

import android.graphics.Point;

public class EmptyGestureListener implements GestureListener {
    @Override
    public void onPlayerStateChanged(int state, int time, boolean isTouchSeeking) {

    }

    @Override
    public void onPointSelected(int index, Point screenSize) {

    }
}
