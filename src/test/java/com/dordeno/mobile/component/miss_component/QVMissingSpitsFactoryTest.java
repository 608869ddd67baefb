/*
 * Tests the missing-split check against Robolectric's package manager. With the default package
 * info the check passes and starts no activity. When the app's meta-data marks splits as required
 * and no split source directories are listed, the check reports splits missing and starts the
 * warning activity it was given.
 */
package com.dordeno.mobile.component.miss_component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import com.dordeno.vivacut.app.splash.WarningActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class QVMissingSpitsFactoryTest {
    @Test
    public void anInstallWithNothingMissingGoesOn() {
        Application app = RuntimeEnvironment.getApplication();
        // Drops activity starts queued by earlier code, so the null check below only sees what the
        // split check starts.
        shadowOf(app).clearNextStartedActivities();
        assertFalse(QVMissingSpitsFactory.create(app).isMissingSplits(WarningActivity.class));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void requiredSplitsThatAreMissingOpenTheWarning() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        Bundle metaData = new Bundle();
        // This meta-data key marks the install as needing its split APKs; with splitSourceDirs set
        // to null, none of them is present.
        metaData.putBoolean("com.android.vending.splits.required", true);
        info.applicationInfo.metaData = metaData;
        info.applicationInfo.splitSourceDirs = null;
        assertTrue(QVMissingSpitsFactory.create(app).isMissingSplits(WarningActivity.class));
        assertEquals(WarningActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
