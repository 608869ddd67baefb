/*
 * Checks how launchModeOf classifies a launch from the stored version and the current one: no
 * stored version is a first launch, a different one an upgrade, the same one normal.
 */
package com.dordeno.mobile.component.utils.runtime;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AppRuntimeTest {
    @Test
    public void tellsFirstUpgradeAndNormalLaunches() {
        assertEquals(AppRuntime.FIRST_LAUNCH, AppRuntime.launchModeOf(null, "1.0"));
        assertEquals(AppRuntime.UPGRADE_LAUNCH, AppRuntime.launchModeOf("1.0", "1.1"));
        assertEquals(AppRuntime.NORMAL_LAUNCH, AppRuntime.launchModeOf("1.1", "1.1"));
    }
}
