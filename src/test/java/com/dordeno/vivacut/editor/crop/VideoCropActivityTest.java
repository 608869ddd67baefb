/*
 * Drives the crop screen through a full launch in Robolectric. setUp starts the app through the
 * trim test's helper and routes RxJava's io scheduler onto the calling thread, so background work
 * is done by the time the main looper is idled. The test launches the crop through the router and
 * builds the activity by hand so that a surface can be attached between start and postCreate. It
 * then picks a ratio by its label, confirms, and reads the result intent. tearDown resets RxJava
 * so the trampoline does not carry into other tests.
 */
package com.dordeno.vivacut.editor.crop;

import android.app.Activity;
import android.app.Application;
import android.graphics.RectF;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.crop.view.CropView;
import com.dordeno.vivacut.editor.trim.VideoTrimActivityTest;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.crop.RouterHelper;
import com.dordeno.vivacut.router.editor.mode.VideoSpec;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * An effect's crop opens the crop screen for request 1000; the 1:1 ratio is picked and
 * confirmed, and the screen returns the square crop with its ratio, also under the key the editor
 * reads for a template clip's adjust.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoCropActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        VideoTrimActivityTest.startApp(app);
        // Trampoline runs io work synchronously on the subscribing thread, so its results are
        // posted before idle() returns.
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void pickedRatioComesBackAsTheCrop() throws Exception {
        File video = VideoTrimActivityTest.mp4(new File(app.getExternalFilesDir(null), "overlay.mp4"), 4000);
        Activity editor = Robolectric.setupActivity(Activity.class);
        RouterHelper.launchCrop(editor, video.getPath(), 1000, null, null, true, null);
        // The launch only records the intent and request code; nothing starts, so the test builds
        // the crop activity from that intent itself.
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1000, started.requestCode);

        // the window hands the player its surface once its view exists, before the screen is shown
        ActivityController<VideoCropActivity> controller = Robolectric.buildActivity(VideoCropActivity.class, started.intent).create().start();
        VideoCropActivity crop = controller.get();
        View player = crop.findViewById(R.id.videoPlayView);
        VideoTrimActivityTest.giveSurface(player);
        // postCreate, resume and visible come only after the surface is given, which keeps the
        // order the comment above describes.
        controller.postCreate(null).resume().visible();
        idle();
        click(crop.findViewById(R.id.ratioSelectBar), "1:1");
        idle();
        crop.findViewById(R.id.btnConfirm).performClick();

        // Confirm must finish the screen with RESULT_OK and put the same clip in the result under
        // both keys.
        assertTrue(crop.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        MediaMissionModel result = shadowOf(crop).getResultIntent().getParcelableExtra("intent_result_key_crop_media");
        assertEquals(video.getPath(), result.getFilePath());
        // The editor reads a template clip's adjust (request 108) under the trim screen's key.
        MediaMissionModel adjusted = shadowOf(crop).getResultIntent().getParcelableExtra("intent_back_key_video_model");
        assertEquals(video.getPath(), adjusted.getFilePath());
        VideoSpec spec = result.getVideoSpec();
        // The 1:1 pick comes back as variant 1.
        assertEquals(1, spec.variant);
        RectF limit = ((CropView) crop.findViewById(R.id.cropView)).getLimitRect();
        // The spec's sizes are read as fractions of the crop view's limit rect in units of 10000.
        // For example, 5000 of a 1000 px wide rect is 500 px, so the crop is square when both
        // products agree within 2 px.
        assertEquals(spec.width() / 10000f * limit.width(), spec.height() / 10000f * limit.height(), 2f);
    }

    /**
     * Searches the whole subtree depth first and clicks the parent of each TextView whose text
     * equals the label exactly. If no label matches, nothing is clicked.
     */
    private static void click(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            ((View) view.getParent()).performClick();
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                click(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }

    private static void idle() {
        // Advances the main looper's clock by one second of simulated time, so posted and delayed
        // main-thread work runs without any real wait.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
