package com.dordeno.vivacut.editor.watermark;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.device.AppKeyProvider;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.share.ShareDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;

import localserver.LocalApiServer;

/**
 * The free-to-use mission (outside the domestic flavour): with the AB values of the platform's config set for it,
 * a user who has not paid and exports in full HD, with the watermark, is offered to share the app instead of the pro page.
 */
@RunWith(RobolectricTestRunner.class)
public class FreeToUseMissionTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @Before
    public void setUp() throws Exception {
        flavor("abroad");
        server = PlatformTestSupport.startServerWithAbValues(Map.of("free_to_use_Switch", 1, "free_to_use_mission", 1));
    }

    @After
    public void tearDown() throws Exception {
        screen.close();
        server.stop();
        // the app config outlives the test: the next ones get the server's own again
        server = PlatformTestSupport.startServer();
        PlatformTestSupport.refreshAppConfig();
        server.stop();
        flavor(null);
    }

    /** The flavour the app reads from its manifest, kept once read. */
    public static void flavor(String flavor) throws Exception {
        Field current = AppKeyProvider.class.getDeclaredField("currentFlavor");
        current.setAccessible(true);
        current.set(null, flavor);
    }

    @Test
    public void fullHdExportOffersTheShareMission() throws Exception {
        VideoEditActivity activity = screen.open(3000, 5000);
        EditorTestScreen.withText(activity.getWindow().getDecorView(), activity.getString(R.string.ve_editor_hover_export)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        EditorTestScreen.withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), activity.getString(R.string.ve_hd_action_full_1080p)).performClick();
        EditorTestScreen.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShareDialog);
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        for (android.content.Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            assertTrue(i.getComponent() == null || !i.getComponent().getClassName().endsWith("ProHomeActivity"));
        }
    }
}
