/*
 * Opens the editor under the abroad manifest, with a local server whose AB values switch on the
 * free-to-use mission, and exports in full HD. The export button opens a resolution dialog, and
 * picking 1080p must bring up the share dialog. No activity started along the way may be the pro
 * page. setUp starts the server before the screen opens, and tearDown closes the screen before
 * stopping the server.
 */
package com.dordeno.vivacut.editor.watermark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.FlavorTestRunner;
import com.dordeno.vivacut.OtherFlavor;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.share.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.experimental.categories.Category;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import localserver.LocalApiServer;

/**
 * The free-to-use mission, in a flavour that has it (abroad): with the AB values of the platform's config set for it,
 * a user who has not paid and exports in full HD, with the watermark, is offered to share the app instead of the pro page.
 */
@RunWith(FlavorTestRunner.class)
@Config(manifest = "flavors/abroad/AndroidManifest.xml")
@Category(OtherFlavor.class)
public class FreeToUseMissionFlavorTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        server = PlatformTestSupport.startServerWithAbValues(Map.of("free_to_use_Switch", 1, "free_to_use_mission", 1));
    }

    @After
    public void tearDown() throws Exception {
        screen.close();
        server.stop();
    }

    @Test
    public void fullHdExportOffersTheShareMission() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        // Lets the resolution dialog show before its 1080p entry is looked up in the latest
        // dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_full_1080p)).performClick();
        // Waits until the latest dialog is the share dialog, then checks that it is still showing.
        EditorTestScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Drains every started intent. An intent with no component passes, and any other must not
        // name ProHomeActivity.
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("ProHomeActivity"));
        }
    }
}
