package com.dordeno.vivacut.editor.stage.clipedit.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.mobile.component.template.XytManager;
import com.dordeno.mobile.component.utils.TimeFormatUtils;
import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.supertimeline.bean.ClipBean;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.mobile.supertimeline.view.SuperTimeLine;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalApiServer;

/**
 * From the editor: the timeline's cross icon between the two clips opens the transition
 * board with the server's transitions, and the one tapped there is downloaded and put between them;
 * apply to all gives it to every cross, the undo button takes picks back, None takes it off, and
 * Done closes the board. A split's undo gives the clips their transitions back.
 */
@RunWith(RobolectricTestRunner.class)
public class TransStageViewTest {
    private final EditorTestScreen screen = new EditorTestScreen();
    private LocalApiServer server;

    @After
    public void close() {
        screen.close();
        server.stop();
    }

    @Test
    public void crossIconOpensTheTransitionsAndTheTappedOneIsApplied() throws Exception {
        server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        VideoEditActivity editor = screen.open(3000, 5000);
        cross(editor.findViewById(R.id.board_container)).performClick();
        assertTrue(editor.getStageService().getLastStageView() instanceof TransStageView);
        // apply to all, in the row under the list, reads whole beside the buttons on its right
        EditorTestScreen.assertReadsWhole((TextView) ((ViewGroup) editor.findViewById(R.id.apply_all_ll)).getChildAt(0),
                editor.findViewById(R.id.transition_pro_iv), editor.findViewById(R.id.transition_bt_pro),
                editor.findViewById(R.id.transition_bt_over), editor.findViewById(R.id.btn_transition_complete));
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), "Fade");
        EditorTestScreen.waitFor(() -> !ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0).isEmpty());
        assertEquals(ProTemplates.path("0x0500000000300001"), ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
    }

    /** Apply to all, after Fade on the first cross of three clips, gives the other cross Fade too. */
    @Test
    public void applyToAllGivesEveryCrossTheTransition() throws Exception {
        VideoEditActivity editor = openBoard(true);
        String fade = pick(editor, "Fade", "0x0500000000300001");
        EditorTestScreen.tap(editor.findViewById(R.id.apply_all_ll));
        assertEquals(fade, ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 1));
    }

    /** Fade, then Slide: the undo button gives the cross Fade back, and then no transition. */
    @Test
    public void undoAfterTwoPicksGivesTheFirstThenNone() throws Exception {
        VideoEditActivity editor = openBoard(false);
        String fade = pick(editor, "Fade", "0x0500000000300001");
        pick(editor, "Slide", "0x0500000000300002");
        View undo = EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo));
        EditorTestScreen.tap(undo);
        assertEquals(fade, ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
        EditorTestScreen.tap(undo);
        assertEquals("assets_android://xiaoying/transition/0x0300000000000000.xyt",
                ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
    }

    /** None takes Fade off the cross, and Done closes the board, which leaves it so. */
    @Test
    public void noneTakesTheTransitionOffAndDoneClosesTheBoard() throws Exception {
        VideoEditActivity editor = openBoard(false);
        pick(editor, "Fade", "0x0500000000300001");
        String none = pick(editor, "None", "0x0300000000000000");
        EditorTestScreen.pastRapidClick();
        EditorTestScreen.tap(editor.findViewById(R.id.transition_bt_over));
        assertEquals(EditorStage.BASE, editor.getStageService().getLastStageView().getStage());
        assertEquals(none, ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
        assertEquals(0, editor.getEngineService().getClipManager().getClipList().get(0).getTransition().duration);
    }

    /**
     * Fade on the first cross overlaps the first two clips by its length in the player as on the
     * timeline: the player's length is the timeline's, and split, with the playhead on the photo
     * by the timeline, splits the photo.
     */
    @Test
    public void fadeOverlapsTheClipsInThePlayerAsOnTheTimeline() throws Exception {
        VideoEditActivity editor = openBoard(true);
        pick(editor, "Fade", "0x0500000000300001");
        EditorTestScreen.pastRapidClick();
        EditorTestScreen.tap(editor.findViewById(R.id.transition_bt_over));
        ClipBean photo = EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class).getClipApi()
                .findItemById(editor.getEngineService().getClipManager().getClipList().get(2).getEngineId());
        assertEquals(3000 + 5000 - 1000, photo.startTime);
        TextView duration = editor.findViewById(R.id.tv_duration);
        EditorTestScreen.waitFor(() -> duration.getText().toString().equals(TimeFormatUtils.formatTime(photo.startTime + photo.length)));
        assertEquals(TimeFormatUtils.formatTime(photo.startTime + photo.length), duration.getText().toString());
        EditorTestScreen.seek(editor, (int) photo.startTime + 500);
        EditorTestScreen.tapTool(editor, 12);
        assertEquals(4, editor.getEngineService().getStoryboard().getClipCount());
        assertEquals(500, editor.getEngineService().getClipManager().getClipList().get(2).getClipLength());
    }

    /**
     * Fade on the cross, then the first clip split at the playhead and the split undone by the
     * undo button: the clip has Fade again, and the timeline overlaps the clips by it.
     */
    @Test
    public void splitUndoneGivesTheClipItsTransitionBack() throws Exception {
        VideoEditActivity editor = openBoard(false);
        String fade = pick(editor, "Fade", "0x0500000000300001");
        EditorTestScreen.pastRapidClick();
        EditorTestScreen.tap(editor.findViewById(R.id.transition_bt_over));
        EditorTestScreen.seek(editor, 1000);
        EditorTestScreen.tapTool(editor, 26);
        EditorTestScreen.tapTool(editor, 12);
        assertEquals(3, editor.getEngineService().getStoryboard().getClipCount());
        EditorTestScreen.tap(EditorTestScreen.withText(editor.getWindow().getDecorView(), editor.getString(R.string.editor_do_undo)));
        assertEquals(fade, ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
        assertEquals(1000, editor.getEngineService().getClipManager().getClipList().get(0).getTransition().duration);
        EditorTestScreen.draw(editor);
        assertEquals(2000, EditorTestScreen.find(editor.getWindow().getDecorView(), SuperTimeLine.class).getClipApi()
                .findItemById(editor.getEngineService().getClipManager().getClipList().get(1).getClipKey()).startTime);
    }

    /** The editor on two videos (and a photo), with the transition board of the first cross open. */
    private VideoEditActivity openBoard(boolean photo) throws Exception {
        server = PlatformTestSupport.startServer();
        TemplateDbManager.getInstance().init(RuntimeEnvironment.getApplication());
        VideoEditActivity editor = photo ? screen.openWithPhoto(3000, 5000) : screen.open(3000, 5000);
        EditorTestScreen.draw(editor);
        EditorTestScreen.tap(cross(editor.findViewById(R.id.board_container)));
        assertTrue(editor.getStageService().getLastStageView() instanceof TransStageView);
        return editor;
    }

    /** Taps the transition that shows this name, once it is listed, until the first cross holds it (the template's file). */
    private static String pick(VideoEditActivity editor, String name, String code) throws Exception {
        EditorTestScreen.tapItem(editor.findViewById(R.id.rv_template), name);
        long id = XytManager.templateCodeToTtid(code);
        EditorTestScreen.waitFor(() -> XytManager.getXytInfo(id) != null
                && ProTemplates.path(code).equals(ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0)));
        assertEquals(ProTemplates.path(code), ClipUtils.getClipTransitionPath(editor.getEngineService().getStoryboard(), 0));
        return ProTemplates.path(code);
    }

    /** The timeline's first cross icon that shows. */
    private static View cross(View view) {
        if (view instanceof CrossView && view.getWidth() > 0) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = cross(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
