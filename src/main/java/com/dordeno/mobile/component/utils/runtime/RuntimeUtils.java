package com.dordeno.mobile.component.utils.runtime;

/** Whether this run started in the given launch mode, as {@link AppRuntime}. */
public class RuntimeUtils {
    public static boolean isEnabled(int mode) {
        return AppRuntime.hasFlag(mode);
    }

    public static boolean checkRunCount(int mode) {
        return AppRuntime.hasFlag(mode);
    }
}
