package com.dordeno.vivacut.editor.stage.clipedit.transition;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordeno.mobile.platform.PlatformTestSupport;
import com.dordeno.mobile.platform.template.db.TemplateDbManager;
import com.dordeno.mobile.supertimeline.plug.clip.CrossView;
import com.dordeno.vivacut.editor.EditorTestScreen;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.VideoEditActivity;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import localserver.LocalApiServer;

/**
 * Job 36 from the editor: the timeline's cross icon between the two clips opens the transition
 * board with the server's transitions, and the one tapped there is downloaded and put between them.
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
