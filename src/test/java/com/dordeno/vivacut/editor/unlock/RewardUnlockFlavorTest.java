/*
 * Runs the template preview against a local API server whose AB values turn on the rewarded
 * unlock, then follows the unlock until the ad request fails. setUp prepares the app context,
 * routes and storage permissions, and starts the server. The test loads the centre's pro templates
 * from that server and seeds them into the data manager under the category the preview intent
 * names. It then opens the preview and clicks through the unlock and its confirm. tearDown
 * destroys the preview before stopping the server, so the test must have built the preview.
 */
package com.dordeno.vivacut.editor.unlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.vivacut.FlavorTestRunner;
import com.dordeno.vivacut.OtherFlavor;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.model.SpecificProjectTemplateGroupResponse;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.editor.projecttemplate.preview.TemplatePreviewActivity;
import com.dordeno.vivacut.router.RouteTable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Map;

import localserver.LocalApiServer;

/**
 * The rewarded unlock, in a flavour that has it (abroad): with the AB value that ad-locks pro templates, a pro
 * template of the centre offers to unlock for free; the unlock asks the ad service for its rewarded ad, which
 * finds none, and the user is told that no ad is available.
 */
@RunWith(FlavorTestRunner.class)
@Config(manifest = "flavors/abroad/AndroidManifest.xml")
@Category(OtherFlavor.class)
public class RewardUnlockFlavorTest {
    private LocalApiServer server;
    private ActivityController<TemplatePreviewActivity> preview;

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set first, so code that reads the context from this holder finds the test application.
        AppContextHolder.setApp(app);
        RouteTable.register();
        ARouter.init(app);
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // reward_ad_show set to 1 is the AB value under which pro templates offer the free unlock
        // checked below.
        server = PlatformTestSupport.startServerWithAbValues(Map.of("reward_ad_show", 1));
    }

    @After
    public void tearDown() throws Exception {
        preview.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void lockedTemplateUnlockEndsWithNoAd() throws Exception {
        // the centre's pro template, as the template centre loaded its category
        ArrayList<SpecificProjectTemplateGroupResponse.DataBean.Data> pro = new ArrayList<>();
        for (SpecificProjectTemplateGroupResponse.DataBean.Data item
                : TemplateApiProxy.getSpecificProjectTemplateGroups(1, 50, "HK", 1, "8").blockingFirst().dataBean.list) {
            // Only pro templates are kept, so index 0 in the preview is a locked one.
            if (item.isPro == 1) {
                pro.add(item);
            }
        }
        // Key 1 matches the category id put in the intent below, which the preview uses to pick
        // its list from this map.
        ProjectTemplateDataMgr.getInstance().getTemplateMap().put(1, pro);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TemplatePreviewActivity.class)
                .putExtra("template_preview_key_index", 0).putExtra("template_preview_category_id", 1)
                .putExtra("template_preview_category_name", "Popular");
        preview = Robolectric.buildActivity(TemplatePreviewActivity.class, intent).setup();
        TemplatePreviewActivity activity = preview.get();
        // Runs the main looper's pending work so the button label reflects the loaded template
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.ve_editor_template_unlock_free),
                ((TextView) activity.findViewById(R.id.one_key_use)).getText().toString());

        activity.findViewById(R.id.fl_one_key_use).performClick();
        // Confirming the unlock dialog starts the rewarded ad request.
        ShadowDialog.getLatestDialog().findViewById(com.dordeno.vivacut.ui.R.id.confirm).performClick();
        // The ad service logs a no-fill for the ad it asked for, which leads to the toast checked
        // next.
        assertTrue(ShadowLog.getLogsForTag("AdService").stream().anyMatch(log -> log.msg.equals("advert 4: no fill")));
        assertEquals(activity.getString(R.string.iap_ads_request_no), ShadowToast.getTextOfLatestToast());
    }
}
