package com.dordeno.vivacut.editor.projecttemplate.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.ui.DialogUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;

import localserver.LocalApiServer;

/** Job 9: a template of the centre opens in preview, and "use" hands its project to the download popup. */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        ARouter.init(app);
        RouteTable.register();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        server.stop();
        DialogUtils.dismissLoading();
    }

    @Test
    public void useStartsTheProjectDownload() throws Exception {
        // the first category's templates, as the template centre loaded them
        ProjectTemplateDataMgr.getInstance().getTemplateMap().put(1, new ArrayList<>(
                TemplateApiProxy.getSpecificProjectTemplateGroups(1, 50, "HK", 1, "8").blockingFirst().dataBean.list));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class)
                .putExtra("template_preview_key_index", 0).putExtra("template_preview_category_id", 1)
                .putExtra("template_preview_category_name", "Popular");
        TemplatePreviewActivity preview = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup().get();
        assertEquals("Ana", ((TextView) preview.findViewById(R.id.author)).getText().toString());

        preview.findViewById(R.id.fl_one_key_use).performClick();
        // the download runs off the main thread: wait for its end event
        for (long end = System.currentTimeMillis() + 10000; !DialogUtils.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // the app is new enough (no upgrade dialog): the template's todo code opens the download popup, the project
        // downloads, and the screen waits on its loading dialog, with "use" off, until the project is loaded
        assertTrue(DialogUtils.isShowing());
        assertFalse(preview.findViewById(R.id.fl_one_key_use).isClickable());
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        // the popup installs the project; once it is loaded the loading dialog closes and "use" is on again
        for (long end = System.currentTimeMillis() + 10000; DialogUtils.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(DialogUtils.isShowing());
        ShadowLooper.idleMainLooper(500, java.util.concurrent.TimeUnit.MILLISECONDS);
        assertTrue(preview.findViewById(R.id.fl_one_key_use).isClickable());
    }
}
