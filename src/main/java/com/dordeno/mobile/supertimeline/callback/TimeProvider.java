/*
 * Lets a caller seek to a time and read the current time.
 */
package com.dordeno.mobile.supertimeline.callback;

public interface TimeProvider {
    void seekTo(long time);

    long getCurrentTime();
}
