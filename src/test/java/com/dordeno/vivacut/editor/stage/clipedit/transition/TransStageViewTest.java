package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.app.Application;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

import static org.junit.Assert.assertEquals;

/**
 * Job 36: the transition stage, opened as the timeline opens it between the first two clips
 * (ClipStageParams mode 24), with a transition chosen through its presenter.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransStageViewTest {

    @Test
    public void chosenTransitionIsAppliedBetweenTheClipsAndUndone() throws Exception {
        StageTestProject project = new StageTestProject();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The editor activity's theme (the manifest's): its sliders are Material ones.
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        TransStageView stage = new TransStageView(activity, EditorStage.EFFECT_TRANSITION);
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getPlayerService", StageTestProject.host(PlayerView.class), "getRootContentLayout",
                new RelativeLayout(activity)), new ClipStageParams.Builder(24, 0).build());
        assertEquals("", ClipUtils.getClipTransitionPath(project.storyboard, 0));

        File fade = new File(activity.getFilesDir(), "0x0300000000000101.xyt");
        fade.createNewFile();
        TransitionClipPresenter presenter = new TransitionClipPresenter(stage);
        // At most half the shorter clip (3 s), 1 s to begin with.
        assertEquals(1500, presenter.getDurationLimit());
        assertEquals(1000, presenter.getDuration());
        presenter.applyTransition(fade.getPath(), "Fade");
        assertEquals(fade.getPath(), ClipUtils.getClipTransitionPath(project.storyboard, 0));
        // The undo puts back "no transition", as its template.
        project.executor.undo();
        assertEquals("assets_android://xiaoying/transition/0x0300000000000000.xyt",
                ClipUtils.getClipTransitionPath(project.storyboard, 0));
    }
}
