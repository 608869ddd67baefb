package com.dordeno.vivacut.editor.stage.mode;

import android.app.Application;

import com.dordeno.vivacut.editor.controller.service.PlayerView;
import com.dordeno.vivacut.editor.stage.StageTestProject;
import com.dordeno.vivacut.editor.stage.mode.contract.TemplateReplaceHandler;
import com.dordeno.vivacut.gallery.model.MediaMissionModel;
import com.dordeno.xiaoying.sdk.utils.keyframe.ClipUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import static com.dordeno.vivacut.editor.stage.StageTestProject.host;
import static org.junit.Assert.assertEquals;

/**
 * Job 44: in template mode the first media slot of a two-clip project is replaced by a video picked
 * in the gallery, through TemplateReplacePresenter as TemplateModeStageView calls it, and the board
 * is told the slot's new source.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateReplacePresenterTest {

    @Test
    public void pickedVideoReplacesTheSlot() throws Exception {
        StageTestProject project = new StageTestProject();
        List<String> sources = new ArrayList<>();
        TemplateReplaceHandler stage = host(TemplateReplaceHandler.class, "getEngineService", project.engine,
                "getPlayerService", host(PlayerView.class, "isReady", true),
                "updateSource", (Supplier<Object>) () -> {
                    sources.add("updated");
                    return null;
                });
        TemplateReplacePresenter presenter = new TemplateReplacePresenter(stage);
        // the key that the editor gives the first clip when it loads the project
        String slot = "slot-a";
        project.storyboard.getClip(0).setProperty(12348, slot);
        project.clips.onReset();
        String video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "b.mp4").getPath();

        // the slot's key is kept when the gallery opens, and the picked video comes back to the stage
        presenter.setEngineId(slot);
        TemplateReplacePresenter.applyMediaDefaults(presenter,
                new MediaMissionModel.Builder().filePath(video).isVideo(true).duration(5000).build(), true, null, 4, null);

        assertEquals(video, ClipUtils.getClipSourcePath(project.storyboard.getClip(0)));
        assertEquals(1, sources.size());
        presenter.release();
    }
}
