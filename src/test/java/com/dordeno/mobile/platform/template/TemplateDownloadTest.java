/*
 * Walks the template data path against a local server, with the template DB initialised in setUp.
 * The groups request reports each category it loaded, the transition category's packages are
 * queried, and their group codes drive an info request whose results are then read back from the
 * info and lock repositories. One free template from the DB is then downloaded through
 * TemplateManager, and its installed file is read through XytManager. A second test downloads a
 * code the server has no file for, and checks both the failure code and that nothing was
 * installed.
 */
package com.dordeno.mobile.platform.template;

import android.app.Application;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.platform.template.db.entity.QETemplateInfo;
import com.dordeno.mobile.platform.template.db.entity.QETemplatePackage;
import com.dordeno.mobile.platform.template.download.TemplateDownloadCallbacks;
import com.dordeno.mobile.platform.template.download.TemplateManager;
import com.dordeno.mobile.platform.template.entity.TemplateItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The template data as Home loads it (groups per category, then each group's templates into the
 * template DB), then a template downloads and installs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateDownloadTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        // The DB is initialised before any proxy call or repository read in the tests.
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void groupsAndTemplatesComeFromTheServerAndOneInstalls() throws Exception {
        List<TemplateCategory> loaded = new ArrayList<>();
        // blockingSubscribe waits for the request to complete, so every category passed to the
        // callback is in the list before the contains check.
        TemplateApiProxy.requestTemplateGroups("8", "HK", loaded::add).blockingSubscribe();
        assertTrue(loaded.contains(TemplateCategory.TRANSITION));
        // Runs only after the groups request has completed; one package titled "Basic" is expected
        // for transitions.
        List<QETemplatePackage> groups = TemplateApiProxy.queryTemplatePackages(TemplateCategory.TRANSITION, "8", "HK").blockingFirst();
        assertEquals(1, groups.size());
        assertEquals("Basic", groups.get(0).title);

        // collectGroupCodes turns the packages into the group codes the info request takes. The
        // two infos returned must also be found in the DB under group 0x0500000000000001.
        List<QETemplateInfo> infos = TemplateApiProxy.requestTemplateInfo(TemplateCategory.TRANSITION, "8", "HK",
                TemplateApiProxy.collectGroupCodes(groups)).blockingFirst();
        assertEquals(2, infos.size());
        assertEquals(2, TemplateDbManager.getInstance().getInfoRepository().listByGroup("0x0500000000000001").size());
        // The lock repository must mark 0x0500000000300002 as needing purchase and
        // 0x0500000000300001 as free; the free one is the template downloaded next.
        assertTrue(TemplateDbManager.getInstance().getLockRepository().isPurchaseRequired("0x0500000000300002"));
        assertFalse(TemplateDbManager.getInstance().getLockRepository().isPurchaseRequired("0x0500000000300001"));

        // The item is built from the DB row that the info request left, unlike the hand-built info
        // in the missing-file test.
        TemplateItem item = new TemplateItem(TemplateDbManager.getInstance().getInfoRepository().findByCode("0x0500000000300001"));
        // done[0] marks success and done[1] marks failure. The wait ends on either, so a failed
        // download fails the assertion below instead of waiting on.
        boolean[] done = {false, false};
        TemplateManager.getInstance().download(item, new TemplateDownloadCallbacks.TemplateDownloadListener() {
            @Override
            public void onDownloadStart(TemplateItem t) {
            }

            @Override
            public void onDownloadSuccess(TemplateItem t) {
                done[0] = true;
            }

            @Override
            public void onDownloadFailed(TemplateItem t, int code, String msg) {
                done[1] = true;
            }
        });
        PlatformTestSupport.await(() -> done[0] || done[1]);
        assertTrue(done[0]);
        // templateCodeToTtid maps the template code to the id that XytManager's lookup takes; the
        // filePath it returns is where the downloaded bytes were installed.
        File file = new File(XytManager.getXytInfo(XytManager.templateCodeToTtid("0x0500000000300001")).filePath);
        assertEquals("XYT1 transition fade\n", new String(Files.readAllBytes(file.toPath())));
        // A completed download leaves the item's progress at 100.
        assertEquals(100, item.getProgress());
    }

    @Test
    public void aMissingTemplateFileFailsTheDownload() throws Exception {
        QETemplateInfo info = new QETemplateInfo();
        info.templateCode = "0x0500000000399999";
        // The URL points at a file the local server does not serve.
        info.downUrl = PlatformTestSupport.host() + "/files/templates/0x0500000000399999.xyt";
        // Starts at 0 so the wait can tell that no callback has run yet. Success writes 200, and
        // failure writes the code it receives, expected here as 404.
        int[] code = {0};
        TemplateManager.getInstance().download(new TemplateItem(info), new TemplateDownloadCallbacks.TemplateDownloadListener() {
            @Override
            public void onDownloadStart(TemplateItem t) {
            }

            @Override
            public void onDownloadSuccess(TemplateItem t) {
                code[0] = 200;
            }

            @Override
            public void onDownloadFailed(TemplateItem t, int c, String msg) {
                code[0] = c;
            }
        });
        PlatformTestSupport.await(() -> code[0] != 0);
        assertEquals(404, code[0]);
        // A failed download leaves no installed entry for that code's ttid.
        assertEquals(null, XytManager.getXytInfo(XytManager.templateCodeToTtid("0x0500000000399999")));
    }
}
