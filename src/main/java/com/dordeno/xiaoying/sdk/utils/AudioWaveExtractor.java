package com.dordeno.xiaoying.sdk.utils;

/**
 * Reads the wave of an audio file for the timeline. Decoding audio is the native engine's work,
 * which this build does not have, so no wave data is reported.
 */
public class AudioWaveExtractor {
    public interface Callback {
        void onWaveData(int index, Float[] values);

        /** How far the reading of wave part index has come, in percent. */
        default void onExtractProgress(int index, int progress) {
        }
    }

    /** Starts reading the wave of the file from start (ms) with the given offset. */
    public static void extract(int offset, int start, String path, Callback callback) {
    }
}
