/*
 * Checks that the template manager's per-category "has new" answer compares each category's change
 * time on the local server with the last-asked time stored in the editor preferences, and that it
 * stores the outcome per category along with a newer time. setUp starts the server and clears the
 * singleton's cached updateStatus, so every test begins without a status left from earlier. The
 * test seeds the preferences, then asks for three categories in a fixed order and waits for each
 * answer through PlatformTestSupport.await.
 */
package com.dordeno.vivacut.editor.projecttemplate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.util.EditorPreferences;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

/** The "new" dot of the template tabs: categories changed since the last asked time, kept per category. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTemplateDataMgrTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        // The singleton outlives a single test in the same process, so the cached status is reset
        // by reflection; otherwise an earlier answer could be reused instead of a fresh fetch.
        Field status = ProjectTemplateDataMgr.class.getDeclaredField("updateStatus");
        status.setAccessible(true);
        status.set(ProjectTemplateDataMgr.getInstance(), null);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void onlyCategoriesChangedSinceTheLastAskAreNewAndTheServerTimeIsKept() throws Exception {
        // category 1 changed at 1700000000000, category 2 at 1800000000000
        EditorPreferences.getInstance().setLong("template_update_time", 1750000000000L);
        // Category 1 starts with its stored flag already false, so only the time comparison could
        // make it new.
        EditorPreferences.getInstance().setBoolean("template_category_n_1", false);
        List<Boolean> answers = new ArrayList<>();
        ProjectTemplateDataMgr.getInstance().observeHasNew(2).subscribe(answers::add);
        // The first answer must arrive before categories 1 and -1 are asked, so those later asks
        // run after the first has finished.
        PlatformTestSupport.await(() -> answers.size() == 1);
        ProjectTemplateDataMgr.getInstance().observeHasNew(1).subscribe(answers::add);
        ProjectTemplateDataMgr.getInstance().observeHasNew(-1).subscribe(answers::add);
        PlatformTestSupport.await(() -> answers.size() == 3);

        // Traced: category 2 changed at 1800000000000, after the stored 1750000000000, so it is
        // true; category 1 changed at 1700000000000, before it, and its flag is false, so it is
        // false; -1 then answers true.
        assertEquals(List.of(true, false, true), answers);
        assertTrue(EditorPreferences.getInstance().getBoolean("template_category_n_2", false));
        // The stored time must move past the seeded value, which shows the server's time was
        // written back.
        assertTrue(EditorPreferences.getInstance().getLong("template_update_time", 0) > 1750000000000L);
    }
}
