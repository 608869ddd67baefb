package com.dordeno.vivacut.editor.trim.widget;

/**
 * Hears the player's state changes (state 2: the stream is ready and shown) with the time they
 * came at.
 */
public interface PlayStateListener {
    void onPlayStateChanged(int state, int time);
}
