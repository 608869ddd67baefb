package com.dordeno.mobile.component.utils.runtime;

/** Whether this run started in the given launch mode, as {@link AppRuntime}. */
public class RuntimeInfo {
    public static boolean isModeEnabled(int mode) {
        return AppRuntime.hasFlag(mode);
    }
}
