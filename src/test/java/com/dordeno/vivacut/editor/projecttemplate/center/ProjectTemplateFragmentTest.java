package com.dordeno.vivacut.editor.projecttemplate.center;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import localserver.LocalApiServer;

/** Job 9: the template tab on Home lists the local server's categories and their templates. */
@RunWith(RobolectricTestRunner.class)
public class ProjectTemplateFragmentTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        ProjectTemplateDataMgr.getInstance().getTemplateMap().clear();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void listsTheCategoriesAndTheFirstCategorysTemplates() throws Exception {
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // as the editor service hands it to Home's template tab
        Fragment fragment = ProjectTemplateFragment.Companion.newInstance(0);
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        ViewPager pager = fragment.requireView().findViewById(R.id.viewpager);
        PlatformTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        TabCategoryLayout tabs = fragment.requireView().findViewById(R.id.tab_layout);
        assertEquals("Travel", tabs.getCategoryList().get(1).classificationName);

        PlatformTestSupport.await(() -> ProjectTemplateDataMgr.getInstance().getTemplateMap().containsKey(1));
        ProjectTemplateListPage page = (ProjectTemplateListPage) ((com.dordeno.vivacut.ui.banner.ViewPagerAdapter<?>) pager.getAdapter()).getViewAt(0);
        assertEquals(2, page.getAdapter().getItemCount());
        assertEquals("Summer beats", ProjectTemplateDataMgr.getInstance().getTemplateMap().get(1).get(0).description);
    }
}
