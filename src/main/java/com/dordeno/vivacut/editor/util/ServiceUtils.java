package com.dordeno.vivacut.editor.util;

import android.content.Context;
import android.content.Intent;

import com.dordeno.vivacut.router.app.crash.CrashRouter;

/**
 * Starts the editor's background services; a start that the system refuses (an app in the
 * background on Android 8 and up) is logged instead of crashing the caller.
 */
public final class ServiceUtils {

    private ServiceUtils() {
    }

    public static void startService(Context context, Intent intent) {
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            CrashRouter.logException(e);
        }
    }
}
