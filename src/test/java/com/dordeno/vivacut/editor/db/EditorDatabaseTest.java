/*
 * Works on DAOs handed out by DaoProviderRegistry, whose provider cache setUp clears after giving
 * AppContextHolder the app, so each test opens fresh providers. One test round-trips colors
 * through insert, loadAll and deleteAll. Another shows that unknown or empty names give null and
 * that a known name gives equal providers. The third checks the asset ownership query against one
 * stored row.
 */
package com.dordeno.vivacut.editor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.editor.colors.Color;
import com.dordeno.vivacut.editor.userasset.UserAssetQuery;
import com.dordeno.vivacut.editor.userasset.UserAssets;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The editor's greenDAO databases as the color panel and the template unlock use them. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorDatabaseTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        // Without this, a provider cached by an earlier test would be reused here.
        DaoProviderRegistry.providerCache.clear();
    }

    @Test
    public void savedColorsLoadBackAndThePanelsDeleteRemovesThem() {
        BaseDao<Color> colors = DaoProviderRegistry.getDao(app, "colors.db", Color.class);
        // The null id lets greenDAO assign one on insert, which the assertNotNull below checks on
        // the same object.
        Color red = new Color(null, 7L, 0xFFFF0000, 2, 1);
        colors.insert(red);
        colors.insert(new Color(null, 7L, 0xFF00FF00, 2, 1));
        assertNotNull(red._id);

        List<Color> saved = colors.loadAll();
        assertEquals(2, saved.size());
        // The first loaded row is the first inserted, red.
        assertEquals(0xFFFF0000, saved.get(0).color);

        colors.deleteAll(saved);
        assertTrue(colors.loadAll().isEmpty());
    }

    @Test
    public void onlyKnownDatabaseNamesGiveADao() {
        assertNull(DaoProviderRegistry.getDao(app, "other.db", Color.class));
        assertNull(DaoProviderRegistry.getProvider(app, ""));
        assertEquals(DaoProviderRegistry.getProvider(app, "colors.db"), DaoProviderRegistry.getProvider(app, "colors.db"));
    }

    @Test
    public void ownedAssetMatchesAnyParentOnlyWhenNoneIsAsked() {
        BaseDao<UserAssets> assets = DaoProviderRegistry.getDao(app, "assets.db", UserAssets.class);
        assets.insert(new UserAssets(null, "tpl1", "group1", 1L, 100L, 3));

        // With an empty parent the row's group is ignored. A named parent must equal the stored
        // group, and the last argument must equal the stored 3.
        assertTrue(UserAssetQuery.containsAsset("tpl1", "", 3));
        assertTrue(UserAssetQuery.containsAsset("tpl1", "group1", 3));
        assertFalse(UserAssetQuery.containsAsset("tpl1", "group2", 3));
        assertFalse(UserAssetQuery.containsAsset("tpl1", "group1", 4));
    }
}
