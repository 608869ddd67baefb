package com.dordeno.mobile.supertimeline.util;

import android.util.AndroidRuntimeException;

/**
 * An unchecked exception for timeline errors that carries only a message, built on Android's
 * AndroidRuntimeException.
 */
public final class TimelineException extends AndroidRuntimeException {

    public TimelineException(String msg) {
        super(msg);
    }


}
