/*
 * Singleton debug logger that passes a message to Android's Log.d only while the static print flag
 * is true.
 */
package com.dordeno.mobile.componnent.qviapservice.base.log;

import android.util.Log;

public final class Logger {

    public static final Logger INSTANCE = new Logger();

    private static boolean isPrintLog;

    private Logger() {
    }

    public final void debug(final String log) {
        if (!isPrintLog) {
            return;
        }
        // The tag is always "Logger", because INSTANCE is the only Logger and its simple class
        // name is used.
        Log.d(INSTANCE.getClass().getSimpleName(), log);
    }
}
