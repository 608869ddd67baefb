/*
 * Checks how QrcodePluginPresenter applies a plugin QR code to an overlay, with template data
 * served by a local API server. In the first test one overlay gets a downloaded blur plugin, and
 * its presenter builds the QR code model. A presenter on the second overlay then applies that
 * model. The plugin arrives asynchronously, so the test waits for it before stopping the server
 * and undoing. In the second test a code that names a plugin the server lacks shows a loading
 * dialog, the dialog later closes, and nothing is applied.
 */
package com.dordeno.vivacut.editor.stage.effect.collage.qrcode.plugin;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.api.TemplateApiProxy;
import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.effect.collage.qrcode.base.db.QRcodeInfo;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.editor.qrcode.PluginsQRcodeModel;
import com.dordeno.xiaoying.sdk.editor.frame.ThePluginModel;
import com.dordeno.xiaoying.sdk.utils.VeMSize;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;

import localserver.LocalApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Plugin QR code: the plugins of one overlay, shared as a QR code's model, are found on
 * the template server again and applied onto another overlay; undo takes them away.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QrcodePluginPresenterTest {
    /**
     * Template code of the plugin used in the first test.
     */
    private static final String BLUR = "0x4B00000000300001";

    @Test
    public void pluginsOfOneOverlayAreImportedOntoAnother() throws Exception {
        // The template requests below are answered by this local server; it is stopped only after
        // the awaited result is in.
        LocalApiServer server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        // Fetches the template groups and blocks until they are in, before the plugin is
        // downloaded.
        TemplateApiProxy.requestTemplateGroups("8", "HK", null).blockingSubscribe();
        // ProTemplates.path then gives the downloaded plugin's local path for addPlugin.
        ProTemplates.download(TemplateCategory.PLUGIN, BLUR);
        StageTestProject project = new StageTestProject();
        project.addTwoOverlays();
        // The first overlay, index 0 of group 20, gets the plugin that the code will carry.
        project.effects.addPlugin(0, project.effects.getEffectList(20).get(0), new ThePluginModel(ProTemplates.path(BLUR), 2001));
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // One view serves both presenters, each of which works on its own overlay index.
        QrcodePluginView view = StageTestProject.host(QrcodePluginView.class, "getStoryBoard", project.storyboard,
                "getHostActivity", activity, "getEngine", project.storyboard.getEngine(),
                "getSurfaceSize", new VeMSize(1280, 720), "getStreamSize", new VeMSize(1280, 720));
        QrcodePluginPresenter from = new QrcodePluginPresenter(0, project.effects, view, false);
        QrcodePluginPresenter to = new QrcodePluginPresenter(1, project.effects, view, false);
        // The code is built in memory, not read from the database; its content is the first
        // overlay's model as JSON, and its kind is plugins.
        QRcodeInfo code = new QRcodeInfo(1L, "", new Gson().toJson(from.buildQrcodeModel()), "plugins", 0);

        to.applyQrcode(code, 0);
        // applyQrcode returns before the plugin is on; the wait polls until the second overlay's
        // model lists exactly one plugin.
        PlatformTestSupport.await(() -> to.buildQrcodeModel().getPlugins().size() == 1);
        server.stop();
        // The imported plugin keeps the template code of the one it was copied from.
        assertEquals(BLUR, to.buildQrcodeModel().getPlugins().get(0).getTemplateCode());
        project.executor.undo();
        // One undo removes the imported plugin.
        assertTrue(to.buildQrcodeModel().getPlugins().isEmpty());
    }

    /** A code whose plugin the template server doesn't have applies nothing and takes its loading dialog away. */
    @Test
    public void codeWithAPluginTheServerLacksClosesItsLoading() throws Exception {
        LocalApiServer server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        StageTestProject project = new StageTestProject();
        project.addTwoOverlays();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        QrcodePluginView view = StageTestProject.host(QrcodePluginView.class, "getStoryBoard", project.storyboard,
                "getHostActivity", activity, "getEngine", project.storyboard.getEngine());
        QrcodePluginPresenter to = new QrcodePluginPresenter(1, project.effects, view, false);
        PluginsQRcodeModel model = new PluginsQRcodeModel();
        // A plugin with an empty path and a template code that the server has no entry for.
        model.setPlugins(Collections.singletonList(new ThePluginModel("", 2001, "0x4B0000000030FFFF", null, null)));

        to.applyQrcode(new QRcodeInfo(1L, "", new Gson().toJson(model), "plugins", 0), 0);
        // The loading dialog is up as soon as applyQrcode returns, while the lookup is still
        // pending.
        assertTrue(DialogUtils.isShowing());
        PlatformTestSupport.await(() -> !DialogUtils.isShowing());
        server.stop();
        // No plugin was added to the overlay after the lookup failed.
        assertTrue(to.buildQrcodeModel().getPlugins().isEmpty());
    }
}
