package com.dordeno.vivacut.editor.trim;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.mobile.platform.ucenter.UserCenter;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.gallery.GalleryActivity;
import com.dordeno.vivacut.iap.domestic.DomesticSubApplicationImpl;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.gallery.GalleryActivityTest;
import com.dordeno.vivacut.gallery.board.MediaBoardView;
import com.dordeno.vivacut.gallery.inter.GallerySelection;
import com.dordeno.vivacut.gallery.model.GRange;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.router.RouteTable;
import com.dordeno.vivacut.router.gallery.GalleryRouter;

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
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.ByteBuffer;
import java.time.Duration;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import xiaoying.engine.base.MediaFileReader;
import xiaoying.engine.base.QVideoInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A video's trim button in the gallery opens the trim screen; its range is cut to the first half
 * and confirmed, and the screen returns the trimmed clip to the gallery.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoTrimActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File video;
    private GalleryActivity gallery;
    private ShadowActivity.IntentForResult started;

    @Before
    public void setUp() throws Exception {
        startApp(app);
        RxJavaPlugins.setIoSchedulerHandler(scheduler -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        GallerySelection.getInstance().setMultiSelect(false);
        GalleryActivityTest.FakeMediaStore.VIDEOS.clear();
    }

    @Test
    public void trimmedRangeOfTheVideoGoesBackToTheGallery() throws Exception {
        VideoTrimActivity trim = trimFirstHalf(12000, false);
        MediaMissionModel result = shadowOf(trim).getResultIntent().getParcelableExtra("intent_back_key_video_model");
        assertEquals(video.getPath(), result.getFilePath());
        assertEquals(new GRange(0, 6000), result.getRangeInFile());
    }

    /** With multi-select on, the range is cut into a copy of its own (transcoded) first. */
    @Test
    public void multiSelectTrimReturnsACutCopy() throws Exception {
        VideoTrimActivity trim = trimFirstHalf(12000, true);
        MediaMissionModel result = shadowOf(trim).getResultIntent().getParcelableExtra("intent_back_key_video_model");
        assertEquals(video.getPath(), result.getRawFilepath());
        assertNotEquals(video.getPath(), result.getFilePath());
        assertEquals(6000, MediaFileReader.read(result.getFilePath()).get(QVideoInfo.DURATION));
        assertEquals(new GRange(0, 6000), result.getRangeInFile());
    }

    /** A video that reads 0 ms long leaves an empty range: the trim screen returns no clip, and the gallery adds nothing. */
    @Test
    public void emptyRangeReturnsNoClip() throws Exception {
        VideoTrimActivity trim = trimFirstHalf(0, false);
        Intent result = shadowOf(trim).getResultIntent();
        assertNull(result.getParcelableExtra("intent_back_key_video_model"));
        shadowOf(gallery).receiveResult(started.intent, Activity.RESULT_OK, result);
        MediaBoardView board = gallery.findViewById(com.dordeno.vivacut.gallery.R.id.board_view);
        assertEquals(0, board.getSelectedMediaMissionCount());
    }

    /** The gallery's first video goes to the trim screen, its range is cut to the first half and confirmed. */
    private VideoTrimActivity trimFirstHalf(int durationMs, boolean multiSelect) throws Exception {
        video = mp4(new File(app.getExternalFilesDir(null), "party.mp4"), durationMs);
        GalleryActivityTest.FakeMediaStore.VIDEOS.add(new Object[]{video.getPath(), 12000L, 1000L, "Camera"});
        Robolectric.setupContentProvider(GalleryActivityTest.FakeMediaStore.class, MediaStore.AUTHORITY);
        Activity home = Robolectric.setupActivity(Activity.class);
        GalleryRouter.LAUNCHER.launchGallery(home, null, 103, "home");
        gallery = Robolectric.buildActivity(GalleryActivity.class,
                shadowOf(home).getNextStartedActivityForResult().intent).setup().get();
        idle();
        EditorTestScreen.waitFor(() -> !GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1)).isEmpty());
        GallerySelection.getInstance().setMultiSelect(multiSelect);
        GalleryActivityTest.items(GalleryActivityTest.page(gallery, 1)).get(0).getVideoTrimEnterLayout().performClick();
        started = shadowOf(gallery).getNextStartedActivityForResult();
        assertEquals(9001, started.requestCode);

        // the window hands the player its surface once its view exists, before the screen is shown
        ActivityController<VideoTrimActivity> controller = Robolectric.buildActivity(VideoTrimActivity.class, started.intent).create().start();
        VideoTrimActivity trim = controller.get();
        giveSurface(trim.playerView);
        controller.postCreate(null).resume().visible();
        idle();
        // The right handle of the trim bar (at the end of the 12 s clip) is dragged to the middle.
        View bar = ((ViewGroup) trim.findViewById(R.id.gallery_layout)).getChildAt(0);
        float padding = 32 * bar.getResources().getDisplayMetrics().density;
        touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() - padding);
        touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2f);
        touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2f);
        trim.confirmButton.performClick();
        EditorTestScreen.waitFor(trim::isFinishing, Duration.ofSeconds(1));
        assertTrue(trim.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        return trim;
    }

    /** What the app's start sets up for these screens: the routes, the router, the user centre and the billing module. */
    public static void startApp(Application app) throws Exception {
        AppContextHolder.setApp(app);
        RouteTable.register();
        ARouter.init(app);
        // A router that an earlier test started before the routes were there lacks its interceptors.
        Class<?> router = Class.forName("com.alibaba.android.arouter.launcher._ARouter");
        Field interceptors = router.getDeclaredField("interceptorService");
        interceptors.setAccessible(true);
        if (interceptors.get(null) == null) {
            Method afterInit = router.getDeclaredMethod("afterInit");
            afterInit.setAccessible(true);
            afterInit.invoke(null);
        }
        UserCenter.init(app, null);
        new DomesticSubApplicationImpl().onCreate();
    }

    /** An MP4 header (ftyp, moov with mvhd and tkhd) of the given length at 320x180. */
    public static File mp4(File file, int durationMs) throws Exception {
        ByteBuffer b = ByteBuffer.allocate(240);
        b.putInt(24).put("ftypmp42".getBytes()).putInt(0).put("mp42isom".getBytes());
        b.putInt(216).put("moov".getBytes());
        b.putInt(108).put("mvhd".getBytes()).putInt(0).putLong(0).putInt(1000).putInt(durationMs).position(b.position() + 80);
        b.putInt(100).put("trak".getBytes()).putInt(92).put("tkhd".getBytes()).putInt(0).position(b.position() + 72);
        b.putInt(320 << 16).putInt(180 << 16);
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(b.array());
        }
        return file;
    }

    /** The window system hands the player's surface view a drawable surface, as on a device. */
    public static void giveSurface(View player) {
        SurfaceView surfaceView = player.findViewById(R.id.surface_view);
        Surface surface = EditorTestScreen.drawableSurface();
        SurfaceHolder holder = (SurfaceHolder) Proxy.newProxyInstance(SurfaceHolder.class.getClassLoader(),
                new Class[]{SurfaceHolder.class}, (proxy, method, args) -> {
                    if (method.getName().equals("getSurface")) {
                        return surface;
                    }
                    return method.getReturnType() == boolean.class ? Boolean.FALSE : null;
                });
        ShadowSurfaceView.FakeSurfaceHolder fake = ((ShadowSurfaceView) shadowOf(surfaceView)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : fake.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static void touch(View view, int action, float x) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, view.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }
}
