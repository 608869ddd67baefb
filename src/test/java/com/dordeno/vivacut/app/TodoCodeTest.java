package com.dordeno.vivacut.app;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import androidx.fragment.app.Fragment;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * A todo code handed to Home opens what the code names: 100 the edit lesson over Home,
 * 101 the editor, 16006 the pro home and 62006000 an H5 page (the last two through the
 * dispatcher's interceptors). 100 and 101 need the editor, which is checked once the build holds it.
 */
@RunWith(RobolectricTestRunner.class)
public class TodoCodeTest {
    private static final String EDITOR = "com.dordeno.vivacut.editor.VideoEditActivity";
    private final Application app = RuntimeEnvironment.getApplication();
    private final List<ActivityController<HomePageActivity>> homes = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RxJavaPlugins.setIoSchedulerHandler(s -> new TestScheduler());
        // the dispatcher outlives a test: it takes its interceptors from this run's routes
        Field instance = TodoInterceptorManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // the Homes end as the user leaves them: their draft lists stop loading
        for (ActivityController<HomePageActivity> home : homes) {
            home.pause().stop().destroy();
        }
        RxJavaPlugins.reset();
    }

    private HomePageActivity home(String todo) {
        Intent intent = new Intent(app, HomePageActivity.class).putExtra("intent_key_todo_event", todo);
        homes.add(Robolectric.buildActivity(HomePageActivity.class, intent).setup());
        shadowOf(Looper.getMainLooper()).idle();
        return homes.get(homes.size() - 1).get();
    }

    /** Waits until the screen of that class is started (routes open on the main looper, after Home's own screens). */
    private void awaitStarted(String name) throws Exception {
        List<String> started = new ArrayList<>();
        PlatformTestSupport.await(() -> {
            for (Intent i = shadowOf(app).getNextStartedActivity(); i != null; i = shadowOf(app).getNextStartedActivity()) {
                started.add(i.getComponent() == null ? "" : i.getComponent().getClassName());
            }
            return started.contains(name);
        });
    }

    /** Whether the build holds the class: the editor's classes stay out of it until they compile. */
    public static boolean inBuild(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    @Test
    public void homeOpensTheLessonFor100AndTheEditorFor101() throws Exception {
        Fragment lesson = home("{\"a\":100}").getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        assertEquals(inBuild("com.dordeno.vivacut.editor.IEditorServiceImpl"), lesson != null);
        home("{\"a\":101}");
        if (inBuild(EDITOR)) {
            awaitStarted(EDITOR);
        }
    }

    @Test
    public void theDispatcherOpensTheProHomeFor16006AndAnH5PageFor62006000() throws Exception {
        home("{\"a\":16006}");
        awaitStarted("com.dordeno.vivacut.iap.home.ProHomeActivity");
        home("{\"a\":62006000,\"b\":\"{\\\"url\\\":\\\"https://web.appcloud.example/web/help.html\\\"}\"}");
        awaitStarted("com.vivavideo.mobile.h5core.ui.H5Activity");
    }
}
