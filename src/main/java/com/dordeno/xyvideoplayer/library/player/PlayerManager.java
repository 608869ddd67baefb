/*
 * Keeps its own lazily made singleton around the shared VideoPlayer. Only the first call's context
 * is passed on, and later contexts are ignored. Each method forwards to that same player, so a
 * reset, release or listener set here affects every screen.
 */
package com.dordeno.xyvideoplayer.library.player;

import android.content.Context;

import com.dordeno.xyvideoplayer.library.VideoPlayerListener;
import com.dordeno.xyvideoplayer.library.impl.VideoPlayer;

/**
 * The screens' handle on the app's one video player.
 */
public class PlayerManager {
    private static PlayerManager instance;
    private final VideoPlayer player;

    private PlayerManager(Context context) {
        player = VideoPlayer.getInstance(context);
    }

    public static synchronized PlayerManager getInstance(Context context) {
        if (instance == null) {
            instance = new PlayerManager(context);
        }
        return instance;
    }

    public void reset() {
        player.reset();
    }

    public void release() {
        player.release();
    }

    public void setListener(VideoPlayerListener listener) {
        player.setListener(listener);
    }
}
