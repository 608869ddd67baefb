package com.dordeno.vivacut.explorer.utils;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

/**
 * File and audio helpers of the file explorer.
 */
public class FileUtils {

    /** Takes the music stream's focus so that other players pause while a track is previewed. */
    public static void requestAudioFocus(Activity activity) {
        if (activity == null) {
            return;
        }
        AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        if (audioManager != null) {
            audioManager.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }
}
