/*
 * Stage host contract for posting delayed tasks and for storing a string or loading a string list
 * by key.
 */
package com.dordeno.vivacut.editor.stage.mode;

import com.dordeno.vivacut.editor.stage.base.StageHost;

import java.util.List;

public interface ModeTaskRunner extends StageHost {

    final class PostRunnableDefaults {
        /**
         * A non-null marker throws. Bit 2 of mask resets delay to 0, so mask 2 with delay 500
         * posts with no delay.
         */
        public static void postRunnable(ModeTaskRunner modeTaskRunner, Runnable runnable, long delay, int mask, Object marker) {
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postRunnable");
            }
            if ((mask & 2) != 0) {
                delay = 0;
            }
            modeTaskRunner.postRunnable(runnable, delay);
        }
    }

    void postRunnable(Runnable runnable, long delay);

    void storeString(String key, String value);

    List<String> loadStringList(String key);
}
