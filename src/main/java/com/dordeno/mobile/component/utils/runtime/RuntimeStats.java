package com.dordeno.mobile.component.utils.runtime;

/** Records this run's launch mode (see {@link AppRuntime}) at start. */
public class RuntimeStats {
    public static void recordEvent(int mode) {
        AppRuntime.getLaunchMode();
    }
}
