package com.dordeno.vivacut.app.introduce.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import androidx.viewpager.widget.ViewPager;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.app.R;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.app.introduce.page.model.IntroduceModel;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.router.todocode.TodoInterceptorManager;
import com.dordeno.xiaoying.sdk.utils.keyframe.EngineState;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import localserver.LocalApiServer;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import xiaoying.engine.clip.QClip;
import xiaoying.engine.clip.QMediaSource;

/**
 * A campaign's introduction pages, one per model, with a dot each; skip closes them. Its
 * "Try it now" downloads the demo project, which lands in the drafts and opens in the editor.
 */
@RunWith(RobolectricTestRunner.class)
public class IntroduceActivityTest {
    /**
     * Every model gets the same button url and only the title differs; the first test never
     * follows the url.
     */
    private static IntroduceModel page(String title) {
        IntroduceModel model = new IntroduceModel();
        model.setTitle(title);
        model.setButtonurl("http://127.0.0.1/demo.zip");
        return model;
    }

    @Test
    public void showsOnePagePerModelAndSkipCloses() {
        ArrayList<IntroduceModel> pages = new ArrayList<>();
        pages.add(page("First"));
        pages.add(page("Second"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), IntroduceActivity.class)
                .putParcelableArrayListExtra("intent_key_introduce_info", pages);
        IntroduceActivity activity = Robolectric.buildActivity(IntroduceActivity.class, intent).setup().get();
        ViewPager pager = activity.findViewById(R.id.viewPager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) activity.findViewById(R.id.dot_container)).getChildCount());
        // getItemView returns the view built for a position, so the first page's skip can be
        // clicked without swiping.
        IntroduceItemView first = (IntroduceItemView) ((com.dordeno.vivacut.ui.ViewPagerAdapter) pager.getAdapter()).getItemView(0);
        first.findViewById(R.id.introduce_skip).performClick();
        assertTrue(activity.isFinishing());
    }

    /** Home gets the campaign's todo code (a project preview), as from a push; the page's button downloads the demo. */
    @Test
    public void tryItNowPutsTheDemoInTheDraftsAndOpensItInTheEditor() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // the dispatcher outlives a test: it takes its interceptors from this run's routes
        Field dispatcher = TodoInterceptorManager.class.getDeclaredField("instance");
        dispatcher.setAccessible(true);
        dispatcher.set(null, null);
        // The server answers the demo download, and it is stopped in finally whatever the outcome.
        LocalApiServer server = PlatformTestSupport.startServer();
        EditorTestScreen screen = new EditorTestScreen();
        ActivityController<HomePageActivity> home = null;
        ActivityController<IntroduceActivity> intro = null;
        try {
            // The demo description points the project at the local server's zip, leaves preview
            // empty and gives size, title and description as strings.
            String demo = new JSONObject().put("project", PlatformTestSupport.host() + "/files/projects/201.zip").put("preview", "")
                    .put("width", "1280").put("height", "720").put("title", "Road trip").put("description", "Our demo").toString();
            String todo = new JSONObject().put("a", 300000).put("b", demo).toString();
            home = Robolectric.buildActivity(HomePageActivity.class, new Intent(app, HomePageActivity.class).putExtra("intent_key_todo_event", todo)).setup();
            Intent page = started(IntroduceActivity.class);
            intro = Robolectric.buildActivity(IntroduceActivity.class, page).setup();
            ViewPager pager = intro.get().findViewById(R.id.viewPager);
            ((com.dordeno.vivacut.ui.ViewPagerAdapter) pager.getAdapter()).getItemView(0).findViewById(R.id.introduce_button).performClick();

            Intent editor = started(VideoEditActivity.class);
            String url = editor.getStringExtra("intent_key_prj_url");
            assertNotNull(EngineState.getInstance().getProjectByUrl(url));
            VideoEditActivity opened = screen.openEditor(editor);
            EditorTestScreen.waitFor(() -> {
                EditorTestScreen.runStartedServices();
                return url.equals(opened.getEngineService().getProjectPath()) && opened.getEngineService().getStoryboard() != null;
            });
            // the demo's two clips, 7 s and 8 s, play its own media, unpacked beside it
            assertEquals(2, opened.getEngineService().getStoryboard().getClipCount());
            // Durations are in milliseconds: 7000 + 8000 = 15000.
            assertEquals(15000, opened.getEngineService().getStoryboard().getDuration());
            QMediaSource media = (QMediaSource) opened.getEngineService().getStoryboard().getClip(0).getProperty(QClip.PROP_SOURCE);
            // The same parent folder for the project file and the first clip's source means the
            // media was unpacked next to the project.
            assertEquals(new File(url).getParent(), new File((String) media.getSource()).getParent());
        } finally {
            // Teardown runs in reverse: the editor screen, then the introduction, then Home, then
            // the server; the null checks cover a failure before a screen was built.
            screen.close();
            if (intro != null) {
                intro.pause().stop().destroy();
            }
            if (home != null) {
                home.pause().stop().destroy();
            }
            server.stop();
        }
    }

    /** The next screen of this class that the app starts (within 5 s). */
    private static Intent started(Class<?> screen) throws InterruptedException {
        Intent[] found = {null};
        EditorTestScreen.waitFor(() -> {
            // Intents are drained one at a time; the found[0] == null test ends the loop right
            // after a match, so later intents stay queued.
            for (Intent next; found[0] == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                // An intent without a component, or for another class, leaves found[0] null, and
                // the next intent is taken.
                found[0] = next.getComponent() != null && screen.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            return found[0] != null;
        });
        // Fails here when no matching screen was started during the wait.
        assertNotNull(found[0]);
        return found[0];
    }
}
