/*
 * Drives Home's Templates tab under Robolectric against the local API server and checks what the
 * template centre shows: its category tabs, the ViewPager of category pages, and the templates
 * loaded for the first category. Each test builds HomePageActivity, clicks the tab and idles the
 * main looper before it looks at views. Data arrives asynchronously, so assertions wait on
 * PlatformTestSupport.await. tearDown destroys the activity held in home and stops the server, so
 * every test must assign home.
 */
package com.dordeno.vivacut.editor.projecttemplate.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.ui.rcvwraper.XRecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import localserver.LocalApiServer;

/** Home's Templates tab shows the template centre, which lists the local server's categories and their templates. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTemplateFragmentTest {
    private LocalApiServer server;
    private ActivityController<HomePageActivity> home;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        // The manager is a singleton, so its template map is cleared first; otherwise the later
        // wait for key 1 could be met by an earlier test's data.
        ProjectTemplateDataMgr.getInstance().getTemplateMap().clear();
    }

    @After
    public void tearDown() {
        // home is set only inside each test, so a test that never builds the activity would make
        // this call fail.
        home.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void templatesTabListsTheCategoriesAndTheFirstCategorysTemplates() throws Exception {
        // The window size is set before the activity is built, so Home is laid out at a fixed
        // phone-sized screen.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
        // Idling runs the work posted during setup before the tab is clicked, and again after the
        // click so the fragment is attached.
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.cut_same_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        Fragment fragment = home.get().getSupportFragmentManager().findFragmentById(R.id.subContainerOnTab);
        assertTrue(fragment.requireView().isShown());
        ViewPager pager = fragment.requireView().findViewById(R.id.viewpager);
        // A count of 2 means both categories from the server have reached the pager; loading is
        // asynchronous, hence the wait.
        PlatformTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TabCategoryLayout tabs = fragment.requireView().findViewById(R.id.tab_layout);
        // Index 1 is the second category in the tab layout's list.
        assertEquals("Travel", tabs.getCategoryList().get(1).classificationName);

        // The map is keyed by category id; key 1 belongs to the category on the pager's first
        // page, read next.
        PlatformTestSupport.await(() -> ProjectTemplateDataMgr.getInstance().getTemplateMap().containsKey(1));
        ProjectTemplateListPage page = (ProjectTemplateListPage) ((com.dordeno.vivacut.ui.banner.ViewPagerAdapter<?>) pager.getAdapter()).getViewAt(0);
        // Three items are expected in the first page's list.
        assertEquals(3, page.getAdapter().getItemCount());
        // the list's end reads below the templates
        EditorTestScreen.assertReadsWhole((TextView) ((XRecyclerView) page.findViewById(R.id.recycle_view)).getFooterView());
        assertEquals("Summer beats", ProjectTemplateDataMgr.getInstance().getTemplateMap().get(1).get(0).description);
    }

    /** Categories set a second time (a refresh) replace the tabs; a tap on one reports it once. */
    @Test
    public void refreshedCategoriesReplaceTheTabs() throws Exception {
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        home = Robolectric.buildActivity(HomePageActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.cut_same_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        TabCategoryLayout tabs = home.get().findViewById(R.id.tab_layout);
        PlatformTestSupport.await(() -> tabs.getTabCount() == 2);
        // Passing the current list back in acts as a refresh; a count still at 2 shows the tabs
        // were replaced rather than appended.
        tabs.updateCategories(tabs.getCategoryList());
        assertEquals(2, tabs.getTabCount());
        int[] reports = {0};
        // A one-element array serves as the counter because the lambda cannot assign a local int.
        tabs.setListener((index, id, name) -> reports[0]++);
        EditorTestScreen.tap(tabs.getTabAt(1).view);
        // Exactly one report per tap; a second report from the same tap would fail here.
        assertEquals(1, reports[0]);
    }
}
