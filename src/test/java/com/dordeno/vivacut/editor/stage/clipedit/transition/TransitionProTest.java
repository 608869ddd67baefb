package com.dordeno.vivacut.editor.stage.clipedit.transition;

import android.app.Application;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.dordeno.mobile.platform.template.api.TemplateCategory;
import com.dordeno.vivacut.editor.R;
import com.dordeno.vivacut.editor.common.EditorStage;
import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.controller.service.ViewCallbacks;
import com.dordeno.vivacut.editor.stage.EditorStageHost;
import com.dordeno.vivacut.editor.stage.ProTemplates;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.params.ClipStageParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;

/**
 * Pro transitions: for a user who has not paid, a transition that the server marks as
 * to be bought sets the project's pro transition flag through the hover; a free one hides it.
 * A closed stage's presenter stops answering.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TransitionProTest {

    @Test
    public void proTransitionFlagsTheProjectForAnUnpaidUser() throws Exception {
        ProTemplates.startUnpaid();
        ProTemplates.download(TemplateCategory.TRANSITION, "0x0500000000300001");
        ProTemplates.download(TemplateCategory.TRANSITION, "0x0500000000300002");
        StageTestProject project = new StageTestProject();
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.setTheme(R.style.Theme_MaterialComponents_Light_NoActionBar_Bridge);
        List<String> hover = new ArrayList<>();
        TransStageView stage = new TransStageView(activity, EditorStage.EFFECT_TRANSITION);
        stage.attachStage(StageTestProject.host(EditorStageHost.class, "getEngineService", project.engine,
                "getPlayerService", StageTestProject.host(PlayerView.class), "getRootContentLayout",
                new RelativeLayout(activity), "getHoverService", ProTemplates.recorder(ViewCallbacks.class, hover)),
                new ClipStageParams.Builder(24, 0).build());
        // The stage's own presenter answers each change too: each call is noted once.
        TransitionClipPresenter presenter = new TransitionClipPresenter(stage);

        hover.clear();
        presenter.applyTransition(ProTemplates.path("0x0500000000300002"), "Slide");
        assertEquals(List.of("clearHover", "showHover [true, prj_pro_transition_flag]"), List.copyOf(new LinkedHashSet<>(hover)));
        hover.clear();
        presenter.applyTransition(ProTemplates.path("0x0500000000300001"), "Fade");
        assertEquals(List.of("setHoverVisible [false]"), List.copyOf(new LinkedHashSet<>(hover)));
        // Once the stage is closed, its presenter no longer answers: each call is made once.
        stage.release();
        hover.clear();
        presenter.applyTransition(ProTemplates.path("0x0500000000300002"), "Slide");
        assertEquals(List.of("clearHover", "showHover [true, prj_pro_transition_flag]"), hover);
    }
}
