/*
 * Runs the template flow end to end under Robolectric: openPreview goes from Home's Templates tab
 * to a template's preview, and openTemplate presses "use" there and waits for the editor to reach
 * template mode. The tests then check the slots and tabs, the Back confirmation, replacing a slot
 * and the text, the loading dialog after a failed export, and a preview whose sns entry has empty
 * parameters. Activity controllers go into opened and the editor into screen; closeScreens tears
 * all of them down, stops the server and dismisses any loading dialog left showing. Every test
 * starts the server itself, through openTemplate or directly.
 */
package com.dordeno.vivacut.editor.projecttemplate.preview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.vivacut.app.home.HomePageActivity;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.projecttemplate.ProjectTemplateDataMgr;
import com.dordeno.vivacut.editor.projecttemplate.center.ProjectTemplateListPage;
import com.dordeno.vivacut.editor.stage.mode.TemplateModeStageView;
import com.dordeno.vivacut.editor.stage.mode.event.TitleNextEvent;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.vivacut.ui.DialogUtils;
import com.dordeno.xiaoying.sdk.fullexport.VvcProjectHelper;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import localserver.LocalApiServer;

/**
 * A template of Home's Templates tab opens in preview; "use" downloads its project
 * (two media slots and a text, with the todo code that opens template mode) and the editor opens
 * it in template mode, where a slot replaced by a video picked in the gallery and the text
 * replaced by a typed one change the project.
 */
@RunWith(RobolectricTestRunner.class)
public class TemplatePreviewActivityTest {
    /**
     * Holds the editor opened by openTemplate; closeScreens closes it after each test.
     */
    private final EditorTestScreen screen = new EditorTestScreen();
    /**
     * Filled by openPreview, which adds Home and then the preview; closeScreens destroys them in
     * that order.
     */
    private final List<ActivityController<?>> opened = new ArrayList<>();
    private LocalApiServer server;

    @After
    public void closeScreens() {
        screen.close();
        for (ActivityController<?> controller : opened) {
            controller.pause().stop().destroy();
        }
        // server is set in every test, through openTemplate or in the sns test, before this runs.
        server.stop();
        // The loading dialog is reached through static DialogUtils calls, so it is dismissed here
        // so that none carries over to the next test.
        DialogUtils.dismissLoading();
    }

    @Test
    public void useOpensTheTemplateInTemplateMode() throws Exception {
        VideoEditActivity editor = openTemplate();
        RecyclerView slots = editor.findViewById(R.id.template_rc_view);
        // Two adapter items, matching the template's two media slots.
        assertEquals(2, slots.getAdapter().getItemCount());
        TabLayout tabs = editor.findViewById(R.id.tabLayout);
        // Two tabs: the slot list and the text list, which the replace test switches between.
        assertEquals(2, tabs.getTabCount());
    }

    /** The editor's top bar Back, tapped on a template's project, asks first: the editor stays until the user confirms. */
    @Test
    public void topBarBackOnATemplateAsksFirst() throws Exception {
        VideoEditActivity editor = openTemplate();
        // Back is found by its text, the hover label string, in the editor's decor view.
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.ve_editor_hover_back)));
        MaterialDialog ask = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(editor.getString(R.string.ve_editor_template_exit_confirm), ask.getTitleView().getText().toString());
        // While the confirmation dialog is up, the editor must not be finishing.
        assertFalse(editor.isFinishing());
        EditorTestScreen.tap(ask.getActionButton(DialogAction.POSITIVE));
        // Finishing follows the positive button asynchronously, so the test waits for it before
        // asserting.
        EditorTestScreen.waitFor(editor::isFinishing);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aSlotAndTheTextAreReplaced() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VideoEditActivity editor = openTemplate();

        // the first slot, selected, then tapped again for its replace popup; the gallery, a video picked there
        RecyclerView slots = editor.findViewById(R.id.template_rc_view);
        // Two taps: the first selects slot 0, the second opens its replace popup; the 600 ms idle
        // moves the looper clock past delayed work between taps.
        for (int tap = 0; tap < 2; tap++) {
            slots.findViewHolderForAdapterPosition(0).itemView.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        }
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.replace_icon).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The gallery intent is captured so that the result below can be delivered as the answer
        // to that exact request.
        Intent gallery = shadowOf(app).getNextStartedActivity();
        // A 4000 ms, 640x480 MP4 is generated to serve as the video picked in the gallery.
        String video = EditorTestScreen.mp4(app, "picked.mp4", 4000, 640, 480);
        MediaMissionModel picked = new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(4000).build();
        // The picked media goes back under the extra key intent_result_key_single_media with
        // RESULT_OK.
        shadowOf(editor).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra("intent_result_key_single_media", picked));
        // Replacement finishes off the main thread, so the test waits until clip 0's source path
        // is the new file.
        EditorTestScreen.waitFor(() -> video.equals(ClipUtils.getClipSourcePath(editor.getEngineService().getStoryboard().getClip(0))));
        assertEquals(video, ClipUtils.getClipSourcePath(editor.getEngineService().getStoryboard().getClip(0)));

        // the text: its tab, its edit button, a typed text
        ((TabLayout) editor.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Switching tabs rebinds template_rc_view to the text list, which is why it is looked up
        // again below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        RecyclerView texts = editor.findViewById(R.id.template_rc_view);
        // The edit button inside the first text row opens the field where the text is typed.
        texts.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_sub_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((EditText) editor.findViewById(R.id.subtitle_edittext)).setText("Hello");
        // The typed text reaches the project asynchronously; text() reads it back from the effect
        // list.
        EditorTestScreen.waitFor(() -> "Hello".equals(text(editor)));
        assertEquals("Hello", text(editor));
    }

    /**
     * Next (the title bar's event; the editor builds no title bar that sends it) on both tabs exports;
     * when the share package can't be written, the loading goes away.
     */
    @Test
    public void failedExportDismissesTheLoading() throws Exception {
        VideoEditActivity editor = openTemplate();
        // a folder in place of the package's info file (the template's own, unpacked beside the project)
        File info = new File(new File(editor.getEngineService().getProjectPath()).getParentFile(), VvcProjectHelper.INFO_FILE);
        info.delete();
        // A directory now sits at the info file's path, so writing that file during export fails.
        assertTrue(info.mkdir());
        // The event goes to the default EventBus twice; right after the posts the loading dialog
        // must be up, and it must go away once the write fails.
        EventBus.getDefault().post(new TitleNextEvent());
        EventBus.getDefault().post(new TitleNextEvent());
        assertTrue(DialogUtils.isShowing());
        EditorTestScreen.waitFor(() -> !DialogUtils.isShowing());
        assertFalse(DialogUtils.isShowing());
    }

    private static String text(VideoEditActivity editor) {
        // Reads the bubble text of the first effect in group 3, the group holding the template's
        // text.
        return editor.getEngineService().getProjectManager().getEffectList(3).get(0).getScaleRotateViewState().getTextBubbleText();
    }

    /** A template whose sns entry has empty event parameters opens in preview, its header shown without a follow button. */
    @Test
    public void snsEntryWithoutParamsShowsTheHeader() throws Exception {
        // The stub data is copied into a temp folder so the edited JSON does not touch the shared
        // stubs.
        File data = Files.createTempDirectory("localdata").toFile();
        for (File f : new File("stubs/localserver/data").listFiles(File::isFile)) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File file = new File(data, "project_templates.json");
        JsonObject json = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement template : json.getAsJsonArray("templates")) {
            // Each template's event field is a JSON string, so it is parsed, changed and written
            // back as a string.
            JsonObject event = JsonParser.parseString(template.getAsJsonObject().get("event").getAsString()).getAsJsonObject();
            // snsEvent is also stored as a string, here with eventCode 0 and an empty eventParams.
            event.addProperty("snsEvent", "{\"eventCode\": 0, \"eventParams\": \"\"}");
            template.getAsJsonObject().addProperty("event", event.toString());
        }
        Files.write(file.toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        // This server serves the edited copy, so the preview opened next reads the changed sns
        // entry.
        server = PlatformTestSupport.startServer(data);
        TemplatePreviewActivity preview = openPreview();
        // With empty parameters, the follow button's layout must be GONE.
        assertEquals(View.GONE, preview.findViewById(R.id.subscribe_layout).getVisibility());
    }

    /** Home, its Templates tab, the template "Two shots" in preview, "use", and the editor it opens. */
    private VideoEditActivity openTemplate() throws Exception {
        // This helper starts the default server, so a test that calls it must not start another.
        server = PlatformTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        openPreview().findViewById(R.id.fl_one_key_use).performClick();
        Intent[] editorIntent = {null};
        // Polls for up to 20 s: a real-time sleep lets background download work run, a 50 ms idle
        // runs main-thread work, and each started activity is checked; those for other activities
        // are taken and dropped.
        for (long end = System.currentTimeMillis() + 20000; editorIntent[0] == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(app).getNextStartedActivity();
            editorIntent[0] = next != null && VideoEditActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
        }
        // Robolectric does not launch started activities by itself, so the editor is built from
        // the captured intent.
        VideoEditActivity editor = screen.openEditor(editorIntent[0]);
        EditorTestScreen.waitFor(() -> {
            // Started services are run on every poll until the storyboard exists and template mode
            // is the top stage.
            EditorTestScreen.runStartedServices();
            return editor.getEngineService().getStoryboard() != null && editor.getStageService().getLastStageView() instanceof TemplateModeStageView;
        });
        assertTrue(editor.getStageService().getLastStageView() instanceof TemplateModeStageView);
        return editor;
    }

    /** Home, its Templates tab, and the template "Two shots" in preview, from the server started. */
    private TemplatePreviewActivity openPreview() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-sized window and the storage permissions are set before Home is built, so the
        // flow runs at that size with both permissions granted.
        RuntimeEnvironment.setQualifiers("w411dp-h891dp");
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The map is cleared so the wait below is met only by this load of category 1.
        ProjectTemplateDataMgr.getInstance().getTemplateMap().clear();
        ActivityController<HomePageActivity> home = Robolectric.buildActivity(HomePageActivity.class).setup();
        opened.add(home);
        shadowOf(Looper.getMainLooper()).idle();
        home.get().findViewById(R.id.cut_same_tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Fragment templates = home.get().getSupportFragmentManager().findFragmentById(R.id.subContainerOnTab);
        ViewPager pager = templates.requireView().findViewById(R.id.viewpager);
        // Waits for both categories in the pager and for category 1's templates in the manager.
        PlatformTestSupport.await(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2
                && ProjectTemplateDataMgr.getInstance().getTemplateMap().containsKey(1));
        ProjectTemplateListPage page = (ProjectTemplateListPage) ((com.dordeno.vivacut.ui.banner.ViewPagerAdapter<?>) pager.getAdapter()).getViewAt(0);
        RecyclerView list = EditorTestScreen.find(page, RecyclerView.class);
        // The list row at position 2 is the template opened; the wait lasts until that row has a
        // view holder.
        PlatformTestSupport.await(() -> list.findViewHolderForAdapterPosition(2) != null);
        list.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // The preview intent Home started is taken and built into its own activity, which is also
        // recorded for teardown.
        Intent previewIntent = shadowOf(app).getNextStartedActivity();
        ActivityController<TemplatePreviewActivity> preview = Robolectric.buildActivity(TemplatePreviewActivity.class, previewIntent).setup();
        opened.add(preview);
        // The author's name checks that the preview opened is the expected template.
        assertEquals("Dana", ((android.widget.TextView) preview.get().findViewById(R.id.author)).getText().toString());
        return preview.get();
    }
}
