package com.dordeno.vivacut.editor.controller.listener;

import android.graphics.Point;

import com.dordeno.vivacut.editor.controller.listener.observer.RegistryObserver;

/**
 * Observer for player state changes and point selections on screen.
 */
public interface GestureListener extends RegistryObserver {

    void onPlayerStateChanged(int state, int time, boolean isTouchSeeking);

    void onPointSelected(int index, Point screenSize);
}
