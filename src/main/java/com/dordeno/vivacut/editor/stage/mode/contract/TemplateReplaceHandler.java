/*
 * A stage host for template replacement that can post delayed work, swap one source file for
 * another, and list file paths for a given path.
 */
package com.dordeno.vivacut.editor.stage.mode.contract;

import com.dordeno.vivacut.editor.stage.base.StageHost;

import java.util.List;

public interface TemplateReplaceHandler extends StageHost {
    /**
     * delayMillis is the wait before run is executed.
     */
    void postRunnable(Runnable run, long delayMillis);

    void updateSource(String fromFile, String toFile);

    List<String> getFilePaths(String path);

    final class DefaultHelper {
        // Bit 2 of the mask means the delay was omitted and defaults to 0.
        public static void postRunnable(TemplateReplaceHandler templateReplaceHandler, Runnable runnable, long delay, int mask, Object marker) {
            // The helper works only with a null marker, and a non-null marker throws
            // UnsupportedOperationException.
            if (marker != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: postRunnable");
            } else {
                if ((mask & 2) != 0) {
                    delay = 0;
                }
                templateReplaceHandler.postRunnable(runnable, delay);
            }
        }
    }
}
