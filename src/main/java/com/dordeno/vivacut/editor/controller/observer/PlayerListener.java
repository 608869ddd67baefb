/*
 * Renames PlayerCallback's events a second time: onStateChanged forwards to onStatusChanged, and
 * onPointChanged forwards to onPreviewClick. Implementers override the new names; overriding the
 * old ones bypasses them.
 */
package com.dordeno.vivacut.editor.controller.observer;

import android.graphics.Point;

/** A PlayerCallback whose events are named status changes and preview clicks. */
public interface PlayerListener extends PlayerCallback {
    default void onStatusChanged(int state, int time, boolean userAction) {
    }

    default void onPreviewClick(int index, Point point) {
    }

    @Override
    default void onStateChanged(int state, int time, boolean userAction) {
        onStatusChanged(state, time, userAction);
    }

    @Override
    default void onPointChanged(int index, Point point) {
        onPreviewClick(index, point);
    }
}
