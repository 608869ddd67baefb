/*
 * Player operations for the stages that hold a player. Each of the five default methods is an
 * alias that forwards to isPlayerReady, addPlayerListener or removePlayerListener, so an
 * implementation only has to supply the abstract methods.
 */
package com.dordeno.vivacut.editor.controller.service;

import com.dordeno.vivacut.editor.controller.listener.GestureListener;
import com.dordeno.xiaoying.sdk.utils.VeMSize;

/** The player as the stages that keep it in a variable use it (see PlayerView). */
public interface PlayerService {
    void pause();

    int getPlayerCurrentTime();

    VeMSize getSurfaceSize();

    boolean isSurfaceReady();

    boolean isPlayerReady();

    void setPlayRangeAndStart(int start, int length, boolean needPlay, int startPosition);

    void addPlayerListener(GestureListener listener);

    void removePlayerListener(GestureListener listener);

    /**
     * This alias keeps no readiness state of its own, so any override of isPlayerReady changes its
     * result as well.
     */
    default boolean isReady() {
        return isPlayerReady();
    }

    default void addObserver(GestureListener listener) {
        addPlayerListener(listener);
    }

    default void removeObserver(GestureListener listener) {
        removePlayerListener(listener);
    }

    default void addListener(GestureListener listener) {
        addPlayerListener(listener);
    }

    default void removeListener(GestureListener listener) {
        removePlayerListener(listener);
    }
}
