/*
 * Shared completion listener that restarts a finished player and switches it to looping. After the
 * first pass the video repeats without further completion callbacks, and a null player is ignored.
 */
package com.dordeno.vivacut.iap.front.autotrigger;

import android.media.MediaPlayer;

final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    public static final LoopCompletionListener INSTANCE = new LoopCompletionListener();

    LoopCompletionListener() {
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(true);
        }
    }
}
