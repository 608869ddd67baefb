/*
 * Round-trips a project through the SDK's storage. The first test builds two clips from generated
 * files, saves the project and checks its listed duration, releases the state and loads the
 * project again on a background HandlerThread. It waits on a latch for the load's result message
 * and then reads the loaded storyboard. The second test checks what the loader returns for an
 * empty path, for saving the empty storyboard this gives, and for a file that does not exist.
 */
package com.dordeno.xiaoying.sdk.utils.keyframe;

import static com.dordeno.vivacut.editor.EditorTestScreen.mp4;
import android.app.Application;
import android.os.Handler;
import android.os.HandlerThread;

import com.dordeno.mobile.component.utils.AppContextHolder;
import com.dordeno.xiaoying.sdk.SdkInstance;
import com.dordeno.xiaoying.sdk.model.editor.ProjectItem;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardLoader;
import com.dordeno.xiaoying.sdk.utils.project.storyboard.StoryboardResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import xiaoying.engine.QEngine;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;
import xiaoying.engine.storyboard.QStoryboard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * With the SDK set up by the app's start (VivaApplication runs the editor module's EditorApplicationImpl), a project made of two media files is
 * created, saved, listed, loaded back and read.
 */
@RunWith(RobolectricTestRunner.class)
public class ProjectRoundTripTest {

    @Test
    public void twoClipProjectIsSavedAndLoadedBack() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        QEngine engine = EngineHolder.getInstance().getEngine();
        // The two files differ in length and in frame size, so the clip order and the stream size
        // read after the load can be told apart.
        String first = mp4(app, "a.mp4", 3000, 1280, 720);
        String second = mp4(app, "b.mp4", 5000, 640, 480);

        EngineState state = EngineState.getInstance();
        // The returned url is the key used below to find the project in the list and to build the
        // item that gets loaded.
        String url = state.createProject(app, null, null);
        QStoryboard storyboard = state.getCurrentStoryboard();
        for (String path : new String[]{first, second}) {
            QClip clip = new QClip();
            assertEquals(0, clip.init(engine, new QMediaSource(0, false, path)));
            assertEquals(0, ClipUtils.insertClip(storyboard, clip, ClipUtils.getClipCount(storyboard)));
        }
        assertEquals(0, state.saveProject(false));
        // The listed duration is the two clip lengths added up: 3000 + 5000 = 8000.
        assertEquals(8000, state.getProjectByUrl(url).iPrjDuration);
        // a save that the disk refuses (a folder stands at the path) is reported as failed
        assertEquals(1, StoryboardLoader.saveProject(storyboard, app.getFilesDir().getPath()));

        state.release(app, false);
        ProjectItem item = new ProjectItem(state.getProjectByUrl(url), null);
        HandlerThread thread = new HandlerThread("load");
        thread.start();
        CountDownLatch done = new CountDownLatch(1);
        int[] message = new int[1];
        // The handler runs on the load thread; it records msg.what and releases the latch, and the
        // latch's countDown and await make the recorded value visible to the test thread.
        EngineState.openProject(app, item, engine, new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(android.os.Message msg) {
                message[0] = msg.what;
                done.countDown();
            }
        });
        // Waits at most five seconds, so a load that never reports fails the test instead of
        // hanging it.
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(EngineState.MSG_LOAD_SUCCEEDED, message[0]);
        QStoryboard loaded = item.mStoryBoard;
        assertEquals(2, loaded.getClipCount());
        assertEquals(first, ClipUtils.getClipSourcePath(loaded.getClip(0)));
        assertEquals(second, ClipUtils.getClipSourcePath(loaded.getClip(1)));
        assertEquals(3000, ClipUtils.getClipDuration(loaded.getClip(0)));
        // The second clip starts where the first one ends, at 3000.
        assertEquals(3000, ClipUtils.getClipStartPosition(loaded, 1));
        assertEquals(8000, loaded.getDuration());
        // The loaded stream is 1280 wide, the first file's width, not the second file's 640.
        assertEquals(1280, ClipUtils.getStreamSize(loaded, false).width);
        assertFalse(ClipUtils.needUpgrade(url));
        thread.quit();
    }

    @Test
    public void loaderRefusesEmptyStoryboardsAndMissingFiles() {
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.setApp(app);
        // This test sets the SDK up itself with a default config before it fetches the engine.
        SdkInstance.getInstance().init(app, new SdkInstance.Config.Builder().build());
        QEngine engine = EngineHolder.getInstance().getEngine();
        // An empty path still gives a successful result with a storyboard, and saving that
        // storyboard returns 2, unlike the 0 returned for the project saved in the first test.
        StoryboardResult empty = StoryboardLoader.loadProject(engine, "");
        assertTrue(empty.isSuccess());
        assertEquals(2, StoryboardLoader.saveProject(empty.storyboard, new File(app.getFilesDir(), "x.prj").getPath()));
        StoryboardResult missing = StoryboardLoader.loadProject(engine, new File(app.getFilesDir(), "none.prj").getPath());
        assertFalse(missing.isSuccess());
        assertEquals(102, missing.clientErrorCode);
    }
}
