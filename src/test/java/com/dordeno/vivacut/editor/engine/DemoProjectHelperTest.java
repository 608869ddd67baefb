package com.dordeno.vivacut.editor.engine;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Loading a demo project whose file is missing inserts nothing and ends without an error.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DemoProjectHelperTest {

    @Test
    public void aMissingProjectFileQuietlyLoadsNothing() {
        DemoProjectHelper.loadProjectData(RuntimeEnvironment.getApplication(), "/missing/Project_none.prj", null, false)
                .test().assertNoErrors().assertNoValues().assertComplete();
    }
}
