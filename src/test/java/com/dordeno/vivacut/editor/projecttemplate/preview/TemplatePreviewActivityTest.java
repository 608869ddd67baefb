package com.dordeno.vivacut.editor.projecttemplate.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.view.View;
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
import java.util.concurrent.TimeUnit;

import localserver.LocalApiServer;

/** Job 9: a template of the centre opens in preview, and "use" downloads its project and opens it in the editor. */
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

        View use = preview.findViewById(R.id.fl_one_key_use);
        use.performClick();
        // the download runs off the main thread: its end event turns "use" off and shows the loading dialog
        for (long end = System.currentTimeMillis() + 10000; use.isClickable() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(use.isClickable());
        // the app is new enough (no upgrade dialog): the template's todo code opened the download popup
        assertNotNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        // the popup installs and loads the project (off the main thread too); then the dialog closes and "use" is on
        for (long end = System.currentTimeMillis() + 10000; DialogUtils.isShowing() && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        assertFalse(DialogUtils.isShowing());
        ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
        assertTrue(use.isClickable());
    }
}
