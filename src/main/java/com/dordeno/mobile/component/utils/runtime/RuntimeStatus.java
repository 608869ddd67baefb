package com.dordeno.mobile.component.utils.runtime;

/** Whether this run started in the given launch mode, as {@link AppRuntime}. */
public class RuntimeStatus {
    public static boolean isActive(int mode) {
        return AppRuntime.hasFlag(mode);
    }
}
